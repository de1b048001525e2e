// Stand-in for the push SDK's protobuf message ImBody (body of an IM command packet): header (field 1) and
// the body of command type N (field N + 1).
package cn.jpush.im.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.jpush.h;

import java.io.IOException;

public final class ImBody extends h {
    private static final Class<?>[] TYPES = {
            null,
            ImType1Body.class,
            ImType2Body.class,
            ImTextBody.class,
            ImType4Body.class,
            ImType5Body.class,
            ImType6Body.class,
            ImType7Body.class,
            ImType8Body.class,
            ImType9Body.class,
            ImType10Body.class,
            ImType11Body.class,
            ImType12Body.class,
            ImType13Body.class,
            ImType14Body.class,
            ImType15Body.class,
            ImType16Body.class,
            null,
            ImType18Body.class,
            ImType19Body.class};
    ImBodyHeader header;
    final h[] bodies = new h[TYPES.length];

    public static ImBodyBuilder newBuilder() {
        return new ImBodyBuilder();
    }

    public ImBodyHeader getHeader() {
        return header;
    }

    public ImType1Body getType1Body() {
        return (ImType1Body) bodies[1];
    }

    public ImType2Body getType2Body() {
        return (ImType2Body) bodies[2];
    }

    public ImTextBody getTextBody() {
        return (ImTextBody) bodies[3];
    }

    public ImType4Body getType4Body() {
        return (ImType4Body) bodies[4];
    }

    public ImType5Body getType5Body() {
        return (ImType5Body) bodies[5];
    }

    public ImType6Body getType6Body() {
        return (ImType6Body) bodies[6];
    }

    public ImType7Body getType7Body() {
        return (ImType7Body) bodies[7];
    }

    public ImType8Body getType8Body() {
        return (ImType8Body) bodies[8];
    }

    public ImType9Body getType9Body() {
        return (ImType9Body) bodies[9];
    }

    public ImType10Body getType10Body() {
        return (ImType10Body) bodies[10];
    }

    public ImType11Body getType11Body() {
        return (ImType11Body) bodies[11];
    }

    public ImType12Body getType12Body() {
        return (ImType12Body) bodies[12];
    }

    public ImType13Body getType13Body() {
        return (ImType13Body) bodies[13];
    }

    public ImType14Body getType14Body() {
        return (ImType14Body) bodies[14];
    }

    public ImType15Body getType15Body() {
        return (ImType15Body) bodies[15];
    }

    public ImType16Body getType16Body() {
        return (ImType16Body) bodies[16];
    }

    public ImType18Body getType18Body() {
        return (ImType18Body) bodies[18];
    }

    public ImType19Body getType19Body() {
        return (ImType19Body) bodies[19];
    }

    @Override
    public void writeTo(CodedOutputStream out) throws IOException {
        writeMessage(out, 1, header);
        for (int type = 1; type < bodies.length; type++) {
            writeMessage(out, type + 1, bodies[type]);
        }
    }

    @Override
    public void mergeFrom(CodedInputStream in) throws IOException {
        // A header or body field that arrives more than once replaces the earlier value here,
        // whereas protobuf merges repeated occurrences of a singular message field.
        for (int t; (t = in.readTag()) != 0; ) {
            int type = (t >>> 3) - 1;
            if (type == 0) {
                header = readMessage(in, new ImBodyHeader());
            } else if (type > 0 && type < TYPES.length && TYPES[type] != null) {
                try {
                    bodies[type] = readMessage(in, (h) TYPES[type].getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IOException(e);
                }
            } else {
                in.skipField(t);
            }
        }
    }
}
