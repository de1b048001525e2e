// Stand-in for the push SDK's protobuf builder of ImBody.
package cn.jpush.im.proto;

public final class ImBodyBuilder {
    private final ImBody body = new ImBody();

    public ImBodyBuilder setHeader(ImBodyHeader header) {
        body.header = header;
        return this;
    }

    public ImBodyBuilder setType1Body(ImType1Body body) {
        this.body.bodies[1] = body;
        return this;
    }

    public ImBodyBuilder setType2Body(ImType2Body body) {
        this.body.bodies[2] = body;
        return this;
    }

    public ImBodyBuilder setTextBody(ImTextBody body) {
        this.body.bodies[3] = body;
        return this;
    }

    public ImBodyBuilder setType4Body(ImType4Body body) {
        this.body.bodies[4] = body;
        return this;
    }

    public ImBodyBuilder setType5Body(ImType5Body body) {
        this.body.bodies[5] = body;
        return this;
    }

    public ImBodyBuilder setType6Body(ImType6Body body) {
        this.body.bodies[6] = body;
        return this;
    }

    public ImBodyBuilder setType7Body(ImType7Body body) {
        this.body.bodies[7] = body;
        return this;
    }

    public ImBodyBuilder setType8Body(ImType8Body body) {
        this.body.bodies[8] = body;
        return this;
    }

    public ImBodyBuilder setType9Body(ImType9Body body) {
        this.body.bodies[9] = body;
        return this;
    }

    public ImBodyBuilder setType10Body(ImType10Body body) {
        this.body.bodies[10] = body;
        return this;
    }

    public ImBodyBuilder setType11Body(ImType11Body body) {
        this.body.bodies[11] = body;
        return this;
    }

    public ImBodyBuilder setType12Body(ImType12Body body) {
        this.body.bodies[12] = body;
        return this;
    }

    public ImBodyBuilder setType13Body(ImType13Body body) {
        this.body.bodies[13] = body;
        return this;
    }

    public ImBodyBuilder setType14Body(ImType14Body body) {
        this.body.bodies[14] = body;
        return this;
    }

    public ImBodyBuilder setType15Body(ImType15Body body) {
        this.body.bodies[15] = body;
        return this;
    }

    public ImBodyBuilder setType16Body(ImType16Body body) {
        this.body.bodies[16] = body;
        return this;
    }

    public ImBodyBuilder setType18Body(ImType18Body body) {
        this.body.bodies[18] = body;
        return this;
    }

    public ImBodyBuilder setType19Body(ImType19Body body) {
        this.body.bodies[19] = body;
        return this;
    }

    /**
     * Returns the builder's own message, so setters called after build still change it; a
     * generated protobuf builder's later changes never reach a message already built.
     */
    public ImBody build() {
        return body;
    }
}
