// Stand-in for the push SDK's repackaged protobuf InvalidProtocolBufferException: the protobuf runtime's one.
package com.google.protobuf.jpush;

public class InvalidProtocolBufferException extends com.google.protobuf.InvalidProtocolBufferException {
    public InvalidProtocolBufferException(String description) {
        super(description);
    }
}
