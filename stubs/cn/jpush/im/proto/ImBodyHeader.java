// Stand-in for the push SDK's protobuf message ImBodyHeader (header of an IM command body): result code (field 1).
package cn.jpush.im.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.jpush.h;

import java.io.IOException;

public final class ImBodyHeader extends h {
    int code;

    public int getCode() {
        return code;
    }

    @Override
    public void writeTo(CodedOutputStream out) throws IOException {
        out.writeInt32(1, code);
    }

    @Override
    public void mergeFrom(CodedInputStream in) throws IOException {
        for (int t; (t = in.readTag()) != 0; ) {
            if (t >>> 3 == 1) {
                code = in.readInt32();
            } else {
                in.skipField(t);
            }
        }
    }
}
