// Stand-in for the push SDK's protobuf builder of ImType14Body.
package cn.jpush.im.proto;

public final class ImType14BodyBuilder {
    private final ImType14Body body = new ImType14Body();

    public ImType14BodyBuilder addItems(ImType14Item item) {
        body.items.add(item);
        return this;
    }

    /**
     * Later addItems calls still change this body, unlike a protobuf build().
     */
    public ImType14Body build() {
        return body;
    }
}
