// Stand-in for the push SDK's protobuf message ImTextBody (body of a text command, type 3):
// sender app id (field 1) and content (field 2).
package cn.jpush.im.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.jpush.h;

import java.io.IOException;

public final class ImTextBody extends h {
    long senderAppId;
    ImTextContent content;

    public static ImTextBodyBuilder newBuilder() {
        return new ImTextBodyBuilder();
    }

    @Override
    public void writeTo(CodedOutputStream out) throws IOException {
        out.writeInt64(1, senderAppId);
        writeMessage(out, 2, content);
    }

    @Override
    public void mergeFrom(CodedInputStream in) throws IOException {
        for (int t; (t = in.readTag()) != 0; ) {
            switch (t >>> 3) {
                case 1: senderAppId = in.readInt64(); break;
                case 2: content = readMessage(in, new ImTextContent()); break;
                default: in.skipField(t);
            }
        }
    }
}
