// Stand-in for the push SDK's protobuf message ImPacket (an IM command packet): head (field 1) and body (field 2).
package cn.jpush.im.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.jpush.InvalidProtocolBufferException;
import com.google.protobuf.jpush.h;

import java.io.IOException;

public final class ImPacket extends h {
    ImHead head;
    ImBody body;

    public static ImPacketBuilder newBuilder() {
        return new ImPacketBuilder();
    }

    public static ImPacket parseFrom(byte[] data) throws InvalidProtocolBufferException {
        ImPacket packet = new ImPacket();
        try {
            packet.mergeFrom(CodedInputStream.newInstance(data));
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e.getMessage());
        }
        return packet;
    }

    public ImHead getHead() {
        return head;
    }

    public ImBody getBody() {
        return body;
    }

    @Override
    public void writeTo(CodedOutputStream out) throws IOException {
        writeMessage(out, 1, head);
        writeMessage(out, 2, body);
    }

    @Override
    public void mergeFrom(CodedInputStream in) throws IOException {
        // A head or body field read twice replaces the earlier one here; protobuf merges repeated
        // occurrences of a singular message field.
        for (int tag; (tag = in.readTag()) != 0; ) {
            switch (tag >>> 3) {
                case 1: head = readMessage(in, new ImHead()); break;
                case 2: body = readMessage(in, new ImBody()); break;
                default: in.skipField(tag);
            }
        }
    }
}
