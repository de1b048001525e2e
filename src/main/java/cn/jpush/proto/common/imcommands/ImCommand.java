/*
 * Holds one IM command and converts between its protobuf wire form and a Java object. The
 * byte-array constructor parses an ImPacket and copies type, version, command id and tag from its
 * head. It keeps the body header and takes the typed body whose slot matches the head's type
 * number. toPacket runs the same mapping in reverse, building a head, an optional header and the
 * matching body. The two type switches must stay in step so that a parsed command can be rebuilt.
 * Types 1 to 16, 18 and 19 are mapped; any other number leaves no payload. A static string table
 * supplies the text for log lines and toString.
 */
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.ImBody;
import cn.jpush.im.proto.ImBodyBuilder;
import cn.jpush.im.proto.ImBodyHeader;
import cn.jpush.im.proto.ImHead;
import cn.jpush.im.proto.ImHeadBuilder;
import cn.jpush.im.proto.ImPacket;
import cn.jpush.im.proto.ImPacketBuilder;
import cn.jpush.im.proto.ImTextBody;
import cn.jpush.im.proto.ImType10Body;
import cn.jpush.im.proto.ImType11Body;
import cn.jpush.im.proto.ImType12Body;
import cn.jpush.im.proto.ImType13Body;
import cn.jpush.im.proto.ImType14Body;
import cn.jpush.im.proto.ImType15Body;
import cn.jpush.im.proto.ImType16Body;
import cn.jpush.im.proto.ImType18Body;
import cn.jpush.im.proto.ImType19Body;
import cn.jpush.im.proto.ImType1Body;
import cn.jpush.im.proto.ImType2Body;
import cn.jpush.im.proto.ImType4Body;
import cn.jpush.im.proto.ImType5Body;
import cn.jpush.im.proto.ImType6Body;
import cn.jpush.im.proto.ImType7Body;
import cn.jpush.im.proto.ImType8Body;
import cn.jpush.im.proto.ImType9Body;
import cn.jpush.proto.common.utils.ProtoLogger;
import com.google.protobuf.jpush.ByteString;
import com.google.protobuf.jpush.InvalidProtocolBufferException;

public final class ImCommand {
	/**
	 * Text fragments looked up by index: slots 0 and 1 are used by the unknown-type print in the
	 * parsing constructor, slot 2 by the unknown-type log in toPacket, and slots 3 to 9 by
	 * toString.
	 */
	private static final String[] STRINGS;

	// decodes the obfuscated string table
	static {
		// Fills the ten slots with one entry per pass of the outer loop. Each pass XORs the
		// characters of the current input with a key that cycles every five positions, one
		// character per inner iteration, and interns the result. The state switch then stores it
		// at index and advances both index and state. The default branch handles the starting
		// state -1 by filling slot 0, and state 8 fills slot 9, publishes the array and leaves the
		// loop.
		String[] decodedStrings = new String[10];
		String encoded = "";
		int state = -1;
		int index = 0;
		outer: while (true) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos;
			int decodeNow;
			if (length == 1) {
				pos = 0;
				decodeNow = 1;
			} else {
				pos = 0;
				decodeNow = 0;
			}
			while (true) {
				if (decodeNow != 0) {
					int keyPos = pos;
					while (true) {
						char ch = chars[pos];
						int key;
						switch (keyPos % 5) {
							case 0:
								key = 112;
								break;
							case 1:
								key = 4;
								break;
							case 2:
								key = 121;
								break;
							case 3:
								key = 75;
								break;
							default:
								key = 123;
								break;
						}
						chars[pos] = (char) (ch ^ key);
						keyPos++;
						// Stops after a single character; the enclosing loop comes back here until
						// pos reaches length.
						if (length != 0) {
							break;
						}
						pos = length;
					}
					pos = keyPos;
					decodeNow = 0;
					continue;
				}
				if (length <= pos) {
					String decoded = new String(chars).intern();
					switch (state) {
						case 0:
							decodedStrings[index] = decoded;
							encoded = "";
							state = 1;
							index = 2;
							continue outer;
						case 1:
							decodedStrings[index] = decoded;
							encoded = "";
							state = 2;
							index = 3;
							continue outer;
						case 2:
							decodedStrings[index] = decoded;
							encoded = "";
							state = 3;
							index = 4;
							continue outer;
						case 3:
							decodedStrings[index] = decoded;
							encoded = "";
							state = 4;
							index = 5;
							continue outer;
						case 4:
							decodedStrings[index] = decoded;
							encoded = "";
							state = 5;
							index = 6;
							continue outer;
						case 5:
							decodedStrings[index] = decoded;
							encoded = "";
							state = 6;
							index = 7;
							continue outer;
						case 6:
							decodedStrings[index] = decoded;
							encoded = "";
							state = 7;
							index = 8;
							continue outer;
						case 7:
							decodedStrings[index] = decoded;
							index = 9;
							encoded = "";
							state = 8;
							continue outer;
						case 8:
							decodedStrings[index] = decoded;
							STRINGS = decodedStrings;
							break outer;
						default:
							decodedStrings[index] = decoded;
							encoded = "";
							state = 0;
							index = 1;
							continue outer;
					}
				}
				decodeNow = 1;
			}
		}
	}

	/**
	 * Outgoing commands carry the value passed as commandId. ImTextCommand passes its timestamp
	 * here.
	 */
	long commandId;
	/**
	 * Both constructors set this to -1. While it is negative, toString prints neither seq nor
	 * detail.
	 */
	int seq;
	String tag;
	String detail;
	int type;
	int version;
	/**
	 * Holds the typed body message that matches type, or null.
	 */
	Object payload;
	/**
	 * Set only when parsing; it is written back unchanged by toPacket. Commands built in code
	 * leave it null, so their packets have no body header.
	 */
	ImBodyHeader header;

	/**
	 * Builds an outgoing command. The payload must be the body class that toPacket casts to for
	 * this type, for example an ImTextBody for type 3; otherwise toPacket throws
	 * ClassCastException.
	 */
	public ImCommand(int type, int version, long commandId, String tag, Object payload) {
		super();
		this.seq = -1;
		this.type = type;
		// the version argument is not used, the protocol version is always 1
		this.version = 1;
		this.commandId = commandId;
		this.tag = tag;
		this.payload = payload;
	}

	public ImCommand(byte[] data) throws InvalidProtocolBufferException {
		super();
		this.seq = -1;
		// Malformed bytes throw InvalidProtocolBufferException out of the constructor, before any
		// field except seq has been set.
		ImPacket packet = ImPacket.parseFrom(data);
		ImHead head = packet.getHead();
		ImBody body = packet.getBody();
		this.type = head.getType();
		this.version = head.getVersion();
		this.commandId = head.getCommandId();
		// If the head returns a null tag, tag stays null.
		if (head.getTag() != null) {
			this.tag = head.getTag().b();
		}

		this.header = body.getHeader();
		com.google.protobuf.jpush.h message;
		// Type 17 and any unlisted type fall through to the default branch.
		switch (this.type) {
			case 1:
				message = body.getType1Body();
				break;
			case 2:
				message = body.getType2Body();
				break;
			case 3:
				message = body.getTextBody();
				break;
			case 4:
				message = body.getType4Body();
				break;
			case 5:
				message = body.getType5Body();
				break;
			case 6:
				message = body.getType6Body();
				break;
			case 7:
				message = body.getType7Body();
				break;
			case 8:
				message = body.getType8Body();
				break;
			case 9:
				message = body.getType9Body();
				break;
			case 10:
				message = body.getType10Body();
				break;
			case 11:
				message = body.getType11Body();
				break;
			case 12:
				message = body.getType12Body();
				break;
			case 13:
				message = body.getType13Body();
				break;
			case 14:
				message = body.getType14Body();
				break;
			case 15:
				message = body.getType15Body();
				break;
			case 16:
				message = body.getType16Body();
				break;
			case 18:
				message = body.getType18Body();
				break;
			case 19:
				message = body.getType19Body();
				break;
			// Unknown types print a line to standard output and leave payload null, so a later
			// toPacket adds no body slot for this command.
			default: {
				String typeText = new StringBuilder(ImCommand.STRINGS[1]).append(this.type).toString();
				System.out.println(new StringBuilder(ImCommand.STRINGS[0]).append(typeText).toString());
				message = null;
				break;
			}
		}
		this.payload = message;
	}

	public final int getType() {
		return this.type;
	}

	@Override
	public final String toString() {
		// Joins type, version, command id and tag with fixed labels. seq appears only when it is
		// non-negative, detail only when seq is non-negative and detail is non-null, and the
		// payload's own text only when a payload exists.
		return new StringBuilder(ImCommand.STRINGS[7]).append(this.type).append(ImCommand.STRINGS[4]).append(this.version).append(ImCommand.STRINGS[8]).append(this.commandId).append(ImCommand.STRINGS[6])
				.append(this.tag).append(this.seq >= 0 ? new StringBuilder(ImCommand.STRINGS[3]).append(this.seq).toString() : "")
				.append(this.seq >= 0 && this.detail != null ? new StringBuilder(ImCommand.STRINGS[9]).append(this.detail).toString() : "")
				.append(this.payload == null ? "" : new StringBuilder(ImCommand.STRINGS[5]).append(this.payload.toString()).toString()).toString();
	}

	/**
	 * Every packet has a head with type, version and command id, and a body, which may be empty.
	 */
	public final ImPacket toPacket() {
		ImHeadBuilder headBuilder = ImHead.newBuilder().setType(this.type).setVersion(this.version).setCommandId(this.commandId);
		// A tag that is null or blank after trimming is left unset. A tag of only spaces therefore
		// produces no tag field, while any other tag is sent untrimmed as UTF-8.
		if (this.tag != null && !"".equalsIgnoreCase(this.tag.trim())) {
			headBuilder.setTag(ByteString.copyFromUtf8(this.tag));
		}

		ImPacketBuilder packetBuilder = ImPacket.newBuilder().setHead(headBuilder.build());
		int type = this.type;
		Object payload = this.payload;
		ImBodyHeader header = this.header;
		ImBodyBuilder bodyBuilder = ImBody.newBuilder();
		if (header != null) {
			bodyBuilder.setHeader(header);
		}

		// A null payload sets no body slot, whatever the type.
		if (payload != null) {
			switch (type) {
				case 1:
					bodyBuilder.setType1Body((ImType1Body) payload);
					break;
				case 2:
					bodyBuilder.setType2Body((ImType2Body) payload);
					break;
				case 3:
					bodyBuilder.setTextBody((ImTextBody) payload);
					break;
				case 4:
					bodyBuilder.setType4Body((ImType4Body) payload);
					break;
				case 5:
					bodyBuilder.setType5Body((ImType5Body) payload);
					break;
				case 6:
					bodyBuilder.setType6Body((ImType6Body) payload);
					break;
				case 7:
					bodyBuilder.setType7Body((ImType7Body) payload);
					break;
				case 8:
					bodyBuilder.setType8Body((ImType8Body) payload);
					break;
				case 9:
					bodyBuilder.setType9Body((ImType9Body) payload);
					break;
				case 10:
					bodyBuilder.setType10Body((ImType10Body) payload);
					break;
				case 11:
					bodyBuilder.setType11Body((ImType11Body) payload);
					break;
				case 12:
					bodyBuilder.setType12Body((ImType12Body) payload);
					break;
				case 13:
					bodyBuilder.setType13Body((ImType13Body) payload);
					break;
				case 14:
					bodyBuilder.setType14Body((ImType14Body) payload);
					break;
				case 15:
					bodyBuilder.setType15Body((ImType15Body) payload);
					break;
				case 16:
					bodyBuilder.setType16Body((ImType16Body) payload);
					break;
				case 18:
					bodyBuilder.setType18Body((ImType18Body) payload);
					break;
				case 19:
					bodyBuilder.setType19Body((ImType19Body) payload);
					break;
				// An unmapped type that still has a payload is logged through ProtoLogger, and the
				// payload is left out of the packet.
				default:
					ProtoLogger.log(new StringBuilder(ImCommand.STRINGS[2]).append(type).toString());
					break;
			}
		}

		return packetBuilder.setBody(bodyBuilder.build()).build();
	}
}
