/*
 * Handles IM responses: it unwraps the ImCommand, logs its type and request id, acts on a few
 * types, and then forwards the raw bytes through SystemUtils.forwardData. Type 1 can set the
 * logged-in state from the body header code, and type 2 clears that state and runs the logout
 * helper. Types 13 and 14 get their payloads rebuilt and are posted to the given Handler as what
 * 7501 and 7502, wrapped with the request id. Other types are only logged and forwarded.
 */
package cn.jpush.proto.common.imcommands;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.ImLoginState;
import cn.jpush.android.helpers.ImLogoutHelper;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.SystemUtils;
import cn.jpush.im.proto.ImBodyHeader;
import cn.jpush.im.proto.ImType13Body;
import cn.jpush.im.proto.ImType14Body;
import cn.jpush.im.proto.ImType14BodyBuilder;
import cn.jpush.im.proto.ImType14Item;
import cn.jpush.proto.common.commands.ImCommandWrapper;
import cn.jpush.proto.common.commands.ImResponseCommand;
import cn.jpush.proto.common.commands.ResponseCommand;

public final class ImCommandHandler {
	/**
	 * Text fragments for log lines. Slots 0 and 2 are the first two arguments passed to
	 * forwardData.
	 */
	private static final String[] STRINGS;

	// decodes the obfuscated string table
	static {
		// Fills nine slots with the same step-per-state scheme as ImCommand's table, using its own
		// five-value key cycle. State 7 fills the last slot and publishes the array.
		String[] decodedStrings = new String[9];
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
								key = 62;
								break;
							case 1:
								key = 85;
								break;
							case 2:
								key = 30;
								break;
							case 3:
								key = 18;
								break;
							default:
								key = 76;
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
							index = 8;
							encoded = "";
							state = 7;
							continue outer;
						case 7:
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

	public ImCommandHandler() {
		super();
	}

	// rebuilds the type 14 payload item by item before passing it to the handler
	private static void handleType14(Handler handler, long requestId, ImCommand command) {
		new StringBuilder(ImCommandHandler.STRINGS[8]).append(requestId);
		Logger.logInfo();
		ImType14Body body = (ImType14Body) command.payload;
		ImType14BodyBuilder builder = ImType14Body.newBuilder();
		for (ImType14Item item : body.getItemsList()) {
			new StringBuilder(ImCommandHandler.STRINGS[7]).append(item.getId());
			Logger.logVerbose();
			builder.addItems(ImType14Item.newBuilder().setId(item.getId()).setStatus(item.getStatus()).setTime(item.getTime()).setExtra(item.getExtra()).build());
		}

		// The command is changed in place, so whoever holds it later sees the rebuilt body.
		command.payload = builder.build();
		// Handler.sendToTarget queues the wrapper; it is handled later on the Handler's thread.
		Message.obtain(handler, 7502, new ImCommandWrapper(requestId, command)).sendToTarget();
	}

	/**
	 * Assumes response is an ImResponseCommand; any other subclass throws ClassCastException here.
	 */
	public static void handleResponse(Context context, Handler handler, ResponseCommand response, byte[] data) {
		ImResponseCommand imResponse = (ImResponseCommand) response;
		ImCommand command = imResponse.getImCommand();
		// A response without a command returns early, so nothing is forwarded for it.
		if (command == null) {
			Logger.logError();
			return;
		}

		int type = command.type;
		long requestId = imResponse.getHead().getRequestId();
		Logger.log(ImCommandHandler.STRINGS[6], new StringBuilder(ImCommandHandler.STRINGS[5]).append(type).append(ImCommandHandler.STRINGS[3]).append(requestId).toString());
		switch (type) {
			case 1: {
				ImBodyHeader header = command.header;
				// Login succeeds only when a header is present and its code is 0. A missing header
				// or any other code is just logged, and the state is left as it was.
				if (header != null && header.getCode() == 0) {
					Logger.logInfo();
					ImLoginState.setLoggedIn(true);
					break;
				}
				Logger.logInfo();
				break;
			}
			case 2:
				Logger.logInfo();
				// The login state is cleared before the logout helper runs.
				ImLoginState.setLoggedIn(false);
				ImLogoutHelper.onLogout(context);
				break;
			case 13: {
				ImType13Body body = (ImType13Body) command.payload;
				new StringBuilder(ImCommandHandler.STRINGS[1]).append(requestId).append(ImCommandHandler.STRINGS[4]).append(body.getId());
				Logger.logInfo();
				// Replaces the payload with a copy carrying only id, status, time and extra before
				// posting what 7501.
				command.payload = ImType13Body.newBuilder().setId(body.getId()).setStatus(body.getStatus()).setTime(body.getTime()).setExtra(body.getExtra()).build();
				Message.obtain(handler, 7501, new ImCommandWrapper(requestId, command)).sendToTarget();
				break;
			}
			case 14:
				ImCommandHandler.handleType14(handler, requestId, command);
				break;
			default:
				break;
		}

		// Runs after the switch for every type that has a command, including types 13 and 14,
		// which were already posted to the handler.
		SystemUtils.forwardData(context, ImCommandHandler.STRINGS[0], ImCommandHandler.STRINGS[2], data);
	}
}
