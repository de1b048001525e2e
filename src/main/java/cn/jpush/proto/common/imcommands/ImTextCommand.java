/*
 * Gson-filled text command that becomes a type 3 ImCommand whose ImTextBody holds the sender app
 * id and, when text is set, the text encoded as UTF-8.
 */
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.ImTextBody;
import cn.jpush.im.proto.ImTextBodyBuilder;
import cn.jpush.im.proto.ImTextContent;
import com.google.gson.jpush.annotations.Expose;
import com.google.protobuf.jpush.ByteString;

public class ImTextCommand extends ImCommandBase {
	public static final String className = "cn.jpush.proto.common.imcommands.o";
	@Expose long sender_app_id;
	@Expose String text;

	public ImTextCommand() {
		super();
	}

	@Override
	final ImCommand toImCommand(long timestamp, String tag) {
		ImTextBodyBuilder builder = ImTextBody.newBuilder().setSenderAppId(this.sender_app_id);
		// A null text leaves the content unset, so the body carries only the sender id.
		if (this.text != null) {
			builder.setContent(ImTextContent.newBuilder().setText(ByteString.copyFromUtf8(this.text)).build());
		}
		// The timestamp from toWrapper goes in the command-id argument. The version argument 1
		// matches the value that ImCommand always stores.
		return new ImCommand(3, 1, timestamp, tag, builder.build());
	}
}
