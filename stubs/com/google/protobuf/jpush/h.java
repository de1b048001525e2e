// Stand-in for the push SDK's repackaged protobuf message base class (obfuscated name "h"): a message that
// writes and reads its fields in the protobuf wire format through the protobuf runtime's coded streams.
// A message with no fields of its own skips what it reads.
package com.google.protobuf.jpush;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class h {
    public void writeTo(CodedOutputStream out) throws IOException {
    }

    public void mergeFrom(CodedInputStream in) throws IOException {
        in.skipMessage();
    }

    public final byte[] toByteArray() {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(data);
        try {
            writeTo(out);
            out.flush();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return data.toByteArray();
    }

    protected static void writeMessage(CodedOutputStream out, int field, h message) throws IOException {
        if (message != null) {
            out.writeByteArray(field, message.toByteArray());
        }
    }

    protected static <T extends h> T readMessage(CodedInputStream in, T message) throws IOException {
        message.mergeFrom(CodedInputStream.newInstance(in.readByteArray()));
        return message;
    }
}
