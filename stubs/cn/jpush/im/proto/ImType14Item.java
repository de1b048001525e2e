// Stand-in for the push SDK's protobuf message ImType14Item (one message status in ImType14Body): the fields of ImStatusMessage.
package cn.jpush.im.proto;

public final class ImType14Item extends ImStatusMessage {

    public static Builder<ImType14Item> newBuilder() {
        return new Builder<>(new ImType14Item());
    }
}
