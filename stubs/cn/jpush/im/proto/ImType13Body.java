// Stand-in for the push SDK's protobuf message ImType13Body (body of command type 13, a message status): id (field 1), status (2),
// time (3), extra (4).
package cn.jpush.im.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.jpush.ByteString;
import com.google.protobuf.jpush.h;

import java.io.IOException;

public final class ImType13Body extends h {
    long id;
    int status;
    long time;
    ByteString extra;

    public static Builder newBuilder() {
        return new Builder();
    }

    public long getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public long getTime() {
        return time;
    }

    public ByteString getExtra() {
        return extra;
    }

    @Override
    public void writeTo(CodedOutputStream out) throws IOException {
        out.writeInt64(1, id);
        out.writeInt32(2, status);
        out.writeInt64(3, time);
        if (extra != null) {
            out.writeByteArray(4, extra.toByteArray());
        }
    }

    @Override
    public void mergeFrom(CodedInputStream in) throws IOException {
        for (int t; (t = in.readTag()) != 0; ) {
            switch (t >>> 3) {
                case 1: id = in.readInt64(); break;
                case 2: status = in.readInt32(); break;
                case 3: time = in.readInt64(); break;
                case 4: extra = ByteString.copyFrom(in.readByteArray()); break;
                default: in.skipField(t);
            }
        }
    }

    public static final class Builder {
        private final ImType13Body message = new ImType13Body();

        public Builder setId(long id) {
            message.id = id;
            return this;
        }

        public Builder setStatus(int status) {
            message.status = status;
            return this;
        }

        public Builder setTime(long time) {
            message.time = time;
            return this;
        }

        public Builder setExtra(ByteString extra) {
            message.extra = extra;
            return this;
        }

        public ImType13Body build() {
            return message;
        }
    }
}
