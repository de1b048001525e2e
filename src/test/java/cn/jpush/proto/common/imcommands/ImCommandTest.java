package cn.jpush.proto.common.imcommands;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImCommandTest {
    @Test
    public void textCommandFromJsonPacksAndUnpacks() throws Exception {
        ImCommandBase text = ImCommandBase.fromJson("{\"commandId\":7,\"timestamp\":1500,\"sender_app_id\":42,\"text\":\"你好\"}", 3);
        ImCommand command = text.toWrapper("t1").command;
        byte[] data = command.toPacket().toByteArray();

        ImCommand read = new ImCommand(data);
        assertEquals(3, read.getType());
        assertEquals(1500, read.commandId);
        assertEquals("t1", read.tag);
    }
}
