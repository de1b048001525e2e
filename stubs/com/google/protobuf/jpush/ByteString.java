// Stand-in for the push SDK's repackaged protobuf ByteString: hands on to the protobuf runtime's ByteString.
// b() is the obfuscated name of toStringUtf8().
package com.google.protobuf.jpush;

public final class ByteString {
    private final com.google.protobuf.ByteString bytes;

    private ByteString(com.google.protobuf.ByteString bytes) {
        this.bytes = bytes;
    }

    public static ByteString copyFromUtf8(String text) {
        return new ByteString(com.google.protobuf.ByteString.copyFromUtf8(text));
    }

    public static ByteString copyFrom(byte[] data) {
        return new ByteString(com.google.protobuf.ByteString.copyFrom(data));
    }

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }

    public String b() {
        return bytes.toStringUtf8();
    }
}
