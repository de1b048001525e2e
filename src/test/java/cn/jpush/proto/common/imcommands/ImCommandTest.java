/*
 * Robolectric tests of IM commands. One builds a text command from JSON, wraps it with a tag,
 * packs it into bytes and parses those bytes with ImCommand. It checks the type, fields and a
 * byte-for-byte repack. The other passes a type 13 status response to
 * ImCommandHandler.handleResponse and inspects the single Message the handler receives on the main
 * looper.
 */
package cn.jpush.proto.common.imcommands;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.jpush.im.proto.ImType13Body;
import cn.jpush.proto.common.commands.ImCommandWrapper;
import cn.jpush.proto.common.commands.ImResponseCommand;

import com.google.protobuf.jpush.ByteString;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImCommandTest {
    @Test
    public void textCommandFromJsonPacksAndUnpacks() throws Exception {
        // The second argument, 3, must come back as the parsed type, and the JSON timestamp 1500,
        // not commandId 7, as the parsed commandId.
        ImCommandBase text = ImCommandBase.fromJson("{\"commandId\":7,\"timestamp\":1500,\"sender_app_id\":42,\"text\":\"你好\"}", 3);
        byte[] data = text.toWrapper("t1").command.toPacket().toByteArray();
        // The Chinese text is expected to appear as plain UTF-8 bytes inside the packet.
        assertTrue(new String(data, StandardCharsets.UTF_8).contains("你好"));

        ImCommand read = new ImCommand(data);
        assertEquals(3, read.getType());
        assertEquals(1500, read.commandId);
        assertEquals("t1", read.tag);
        // Repacking the parsed command must reproduce exactly the bytes it was read from.
        assertArrayEquals(data, read.toPacket().toByteArray());
    }

    @Test
    public void statusResponseReachesHandler() {
        final List<Message> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied with Message.obtain because the looper may recycle the
                // original once handleMessage returns.
                got.add(Message.obtain(msg));
            }
        };
        ImType13Body body = ImType13Body.newBuilder().setId(88).setStatus(2).setTime(1700)
                .setExtra(ByteString.copyFromUtf8("x")).build();
        ImCommand command = new ImCommand(13, 1, 5, null, body);

        ImCommandHandler.handleResponse(RuntimeEnvironment.getApplication(), handler, new ImResponseCommand(301, command), new byte[0]);
        // Delivery goes through the main looper, so nothing reaches the list until it is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, got.size());
        assertEquals(7501, got.get(0).what);
        // The message object carries the request id 301 given to ImResponseCommand and the same
        // type 13 body, with id 88, as its payload.
        ImCommandWrapper wrapper = (ImCommandWrapper) got.get(0).obj;
        assertEquals(301, wrapper.requestId);
        assertEquals(88, ((ImType13Body) wrapper.command.payload).getId());
    }
}
