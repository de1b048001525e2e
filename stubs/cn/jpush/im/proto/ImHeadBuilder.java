// Stand-in for the push SDK's protobuf builder of ImHead.
package cn.jpush.im.proto;

import com.google.protobuf.jpush.ByteString;

public final class ImHeadBuilder {
    private final ImHead head = new ImHead();

    public ImHeadBuilder setType(int type) {
        head.type = type;
        return this;
    }

    public ImHeadBuilder setVersion(int version) {
        head.version = version;
        return this;
    }

    public ImHeadBuilder setCommandId(long commandId) {
        head.commandId = commandId;
        return this;
    }

    public ImHeadBuilder setTag(ByteString tag) {
        head.tag = tag;
        return this;
    }

    /**
     * Returns the builder's own head, so later setters still change it.
     */
    public ImHead build() {
        return head;
    }
}
