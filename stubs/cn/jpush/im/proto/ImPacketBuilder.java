// Stand-in for the push SDK's protobuf builder of ImPacket.
package cn.jpush.im.proto;

public final class ImPacketBuilder {
    private final ImPacket packet = new ImPacket();

    public ImPacketBuilder setHead(ImHead head) {
        packet.head = head;
        return this;
    }

    public ImPacketBuilder setBody(ImBody body) {
        packet.body = body;
        return this;
    }

    /**
     * Later setters still change this packet, unlike a protobuf build().
     */
    public ImPacket build() {
        return packet;
    }
}
