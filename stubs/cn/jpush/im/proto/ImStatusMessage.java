// Stand-in for the push SDK's protobuf messages that carry a message status (ImType13Body, ImType14Item):
// id (field 1), status (2), time (3), extra (4).
package cn.jpush.im.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.jpush.ByteString;
import com.google.protobuf.jpush.h;

import java.io.IOException;

public abstract class ImStatusMessage extends h {
    long id;
    int status;
    long time;
    ByteString extra;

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

    public static final class Builder<T extends ImStatusMessage> {
        private final T message;

        Builder(T message) {
            this.message = message;
        }

        public Builder<T> setId(long id) {
            message.id = id;
            return this;
        }

        public Builder<T> setStatus(int status) {
            message.status = status;
            return this;
        }

        public Builder<T> setTime(long time) {
            message.time = time;
            return this;
        }

        public Builder<T> setExtra(ByteString extra) {
            message.extra = extra;
            return this;
        }

        /**
         * Returns the builder's own message, so setters called after build() still change it,
         * unlike protobuf, whose built message is not changed by later setters.
         */
        public T build() {
            return message;
        }
    }
}
