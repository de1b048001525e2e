// Stand-in for the push SDK's protobuf message ImHead (head of an IM command packet): type (field 1),
// version (2), command id (3), tag (4, absent when not set).
package cn.jpush.im.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.jpush.ByteString;
import com.google.protobuf.jpush.h;

import java.io.IOException;

public final class ImHead extends h {
    int type;
    int version;
    long commandId;
    ByteString tag;

    public static ImHeadBuilder newBuilder() {
        return new ImHeadBuilder();
    }

    public int getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public long getCommandId() {
        return commandId;
    }

    public ByteString getTag() {
        return tag;
    }

    @Override
    public void writeTo(CodedOutputStream out) throws IOException {
        // Fields 1 to 3 are always written, even when zero or never set, unlike generated protobuf
        // code, which skips unset scalars.
        out.writeInt32(1, type);
        out.writeInt32(2, version);
        out.writeInt64(3, commandId);
        if (tag != null) {
            out.writeByteArray(4, tag.toByteArray());
        }
    }

    @Override
    public void mergeFrom(CodedInputStream in) throws IOException {
        for (int t; (t = in.readTag()) != 0; ) {
            switch (t >>> 3) {
                case 1: type = in.readInt32(); break;
                case 2: version = in.readInt32(); break;
                case 3: commandId = in.readInt64(); break;
                case 4: tag = ByteString.copyFrom(in.readByteArray()); break;
                default: in.skipField(t);
            }
        }
    }
}
