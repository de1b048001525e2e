// Stand-in for the push SDK's protobuf message ImTextContent (content of a text command): text (field 1).
package cn.jpush.im.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.jpush.ByteString;
import com.google.protobuf.jpush.h;

import java.io.IOException;

public final class ImTextContent extends h {
    ByteString text;

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void writeTo(CodedOutputStream out) throws IOException {
        if (text != null) {
            out.writeByteArray(1, text.toByteArray());
        }
    }

    @Override
    public void mergeFrom(CodedInputStream in) throws IOException {
        for (int t; (t = in.readTag()) != 0; ) {
            if (t >>> 3 == 1) {
                text = ByteString.copyFrom(in.readByteArray());
            } else {
                in.skipField(t);
            }
        }
    }

    public static final class Builder {
        private final ImTextContent content = new ImTextContent();

        public Builder setText(ByteString text) {
            content.text = text;
            return this;
        }

        /**
         * Setters called after this still change the returned message, unlike a protobuf builder.
         */
        public ImTextContent build() {
            return content;
        }
    }
}
