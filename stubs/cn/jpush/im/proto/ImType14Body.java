// Stand-in for the push SDK's protobuf message ImType14Body (body of command type 14, a list of message
// statuses): items (field 1, repeated).
package cn.jpush.im.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.jpush.h;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ImType14Body extends h {
    final List<ImType14Item> items = new ArrayList<>();

    public static ImType14BodyBuilder newBuilder() {
        return new ImType14BodyBuilder();
    }

    /**
     * Gives a live, mutable list here; a built protobuf message gives one that cannot be changed.
     */
    public List<ImType14Item> getItemsList() {
        return items;
    }

    @Override
    public void writeTo(CodedOutputStream out) throws IOException {
        for (ImType14Item item : items) {
            writeMessage(out, 1, item);
        }
    }

    @Override
    public void mergeFrom(CodedInputStream in) throws IOException {
        for (int t; (t = in.readTag()) != 0; ) {
            if (t >>> 3 == 1) {
                items.add(readMessage(in, new ImType14Item()));
            } else {
                in.skipField(t);
            }
        }
    }
}
