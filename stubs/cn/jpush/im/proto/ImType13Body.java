// Stand-in for the push SDK's protobuf message ImType13Body (body of command type 13, a message status): the fields of ImStatusMessage.
package cn.jpush.im.proto;

public final class ImType13Body extends ImStatusMessage {

    public static Builder<ImType13Body> newBuilder() {
        return new Builder<>(new ImType13Body());
    }
}
