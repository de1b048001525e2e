// Stand-in for the push SDK's protobuf builder of ImTextBody.
package cn.jpush.im.proto;

public final class ImTextBodyBuilder {
    private final ImTextBody body = new ImTextBody();

    public ImTextBodyBuilder setSenderAppId(long senderAppId) {
        body.senderAppId = senderAppId;
        return this;
    }

    public ImTextBodyBuilder setContent(ImTextContent content) {
        body.content = content;
        return this;
    }

    /**
     * Later setters still change the returned body, unlike protobuf.
     */
    public ImTextBody build() {
        return body;
    }
}
