/*
 * Base for outgoing commands described in JSON. fromJson maps a type number to a concrete subclass
 * and lets the shared Gson instance fill its fields. toWrapper then asks that subclass to build an
 * ImCommand from the timestamp and a tag, and pairs the result with commandId in an
 * ImCommandWrapper. The Gson instance is built once in the static initializer and shared by every
 * call.
 */
package cn.jpush.proto.common.imcommands;

import cn.jpush.proto.common.commands.ImCommandWrapper;
import com.google.gson.jpush.Gson;
import com.google.gson.jpush.GsonBuilder;
import com.google.gson.jpush.annotations.Expose;

public abstract class ImCommandBase {
	/**
	 * Prefix for the line that fromJson prints when it gets an unsupported type.
	 */
	private static final String UNSUPPORTED_TYPE_LOG;
	protected static Gson gson;
	@Expose protected long commandId;
	@Expose protected long timestamp;

	static {
		// decodes the obfuscated log text
		char[] chars = "".toCharArray();
		int length = chars.length;
		int pos = 0;
		if (length == 1 || length > pos) {
			do {
				int keyPos = pos;
				while (true) {
					char ch = chars[pos];
					int key;
					switch (keyPos % 5) {
						case 0:
							key = 28;
							break;
						case 1:
							key = 121;
							break;
						case 2:
							key = 67;
							break;
						case 3:
							key = 79;
							break;
						default:
							key = 89;
							break;
					}
					chars[pos] = (char) (ch ^ key);
					keyPos++;
					if (length != 0) {
						break;
					}
					pos = length;
				}
				pos = keyPos;
			} while (length > pos);
		}

		UNSUPPORTED_TYPE_LOG = new String(chars).intern();
		ImCommandBase.gson = new GsonBuilder().a().create();
	}

	/**
	 * Both values start at 0 and keep that value when the JSON does not supply them.
	 */
	public ImCommandBase() {
		super();
		this.commandId = 0;
		this.timestamp = 0;
	}

	/**
	 * commandId goes into the wrapper, while timestamp and tag go to the subclass's toImCommand.
	 */
	public final ImCommandWrapper toWrapper(String tag) {
		return new ImCommandWrapper(this.commandId, this.toImCommand(this.timestamp, tag));
	}

	abstract ImCommand toImCommand(long timestamp, String tag);

	/**
	 * Covers types 1 to 12, 18 and 19. Types 13 to 16 can be parsed by ImCommand but have no class
	 * here, so they take the default branch, print a line and return null. Callers must handle a
	 * null result.
	 */
	public static ImCommandBase fromJson(String json, int type) {
		Class commandClass;
		switch (type) {
			case 1:
				commandClass = ImType1Command.class;
				break;
			case 2:
				commandClass = ImType2Command.class;
				break;
			case 3:
				commandClass = ImTextCommand.class;
				break;
			case 4:
				commandClass = ImType4Command.class;
				break;
			case 5:
				commandClass = ImType5Command.class;
				break;
			case 6:
				commandClass = ImType6Command.class;
				break;
			case 7:
				commandClass = ImType7Command.class;
				break;
			case 8:
				commandClass = ImType8Command.class;
				break;
			case 9:
				commandClass = ImType9Command.class;
				break;
			case 10:
				commandClass = ImType10Command.class;
				break;
			case 11:
				commandClass = ImType11Command.class;
				break;
			case 12:
				commandClass = ImType12Command.class;
				break;
			case 18:
				commandClass = ImType18Command.class;
				break;
			case 19:
				commandClass = ImType19Command.class;
				break;
			default:
				System.out.println(new StringBuilder(ImCommandBase.UNSUPPORTED_TYPE_LOG).append(type).toString());
				return null;
		}

		// Gson errors from malformed JSON are not caught here and reach the caller.
		return ((ImCommandBase) ImCommandBase.gson.fromJson(json, commandClass));
	}
}
