/*
 * Receives broadcasts and routes each one by its action string to a single handler. The handlers
 * start the push service, handle data-URI events by stripping a prefix to get a package name and
 * then looking up and reporting a stored message, open a downloaded file, parse and show
 * notifications, show toasts or forward a message broadcast to an app, and track network state.
 * Every action name, extra key and log tag comes from the STRINGS table, which a static
 * initializer fills once by XOR-ing each character with a five-key cycle; class initialization
 * completes it before onReceive can run. onReceive drops null intents or actions and does nothing
 * while PushEnabledChecker reports push as disabled. Network handling writes the shared
 * PushServiceStatus.networkConnected flag and notifies ServiceInterface and DownloadService.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.PushEnabledChecker;
import cn.jpush.android.api.PushCommandSender;
import cn.jpush.android.data.BasePushMessage;
import cn.jpush.android.data.DownloadedFileMessage;
import cn.jpush.android.data.MessageStore;
import cn.jpush.android.data.NotificationMessage;
import cn.jpush.android.helpers.MessageFactory;
import cn.jpush.android.helpers.NotificationHelper;
import cn.jpush.android.util.ActionReporter;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.StringUtils;
import cn.jpush.android.util.SystemUtils;

import java.io.File;

public class PushReceiver extends BroadcastReceiver {
    public static BasePushMessage pendingMessage;
    /**
     * Lookup table of 51 strings indexed by position; every action, extra key, log tag and message
     * fragment in onReceive is read from it, so the indices used there must stay in step with the
     * slot each decoder step writes.
     */
    private static final String[] STRINGS;

    // Decodes the XOR-obfuscated string table
    static {
        // Array length 51 matches slots 0 through 50: step -1 (the default case) writes slot 0,
        // steps 0 to 48 write slots 1 to 49, and step 49 writes slot 50 and publishes the array.
        String[] decoded = new String[51];
        String encoded = "";
        int step = -1;
        int slot = 0;
        // Each pass of the outer loop takes the current encoded string, transforms it one
        // character at a time, stores it and loads the next one; the label lets the final step
        // leave both loops at once.
        outer: while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            int decodeNow;
            // A one-character string starts in decode mode directly; longer ones first go through
            // the bounds check below, which turns decode mode on while characters remain.
            if (length == 1) {
                pos = 0;
                decodeNow = 1;
            } else {
                pos = 0;
                decodeNow = 0;
            }
            while (true) {
                if (decodeNow != 0) {
                    // The key cycles through five constants by position: positions 0, 5 and 10 use
                    // the first, positions 1, 6 and 11 the second, and so on.
                    int keyIndex = pos;
                    while (true) {
                        char ch = chars[pos];
                        int key;
                        switch (keyIndex % 5) {
                            case 0:
                                key = 67;
                                break;
                            case 1:
                                key = 18;
                                break;
                            case 2:
                                key = 3;
                                break;
                            case 3:
                                key = 93;
                                break;
                            default:
                                key = 70;
                                break;
                        }
                        chars[pos] = (char) (ch ^ key);
                        keyIndex++;
                        // For a non-empty array this breaks after exactly one character, so each
                        // visit to the decode block transforms one character and advances pos by
                        // one.
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = keyIndex;
                    decodeNow = 0;
                    continue;
                }
                // Once pos reaches the length, every character has been transformed exactly once;
                // the result is interned and stored into the current slot.
                if (length <= pos) {
                    String value = new String(chars).intern();
                    // The step counter drives a fixed sequence: each case stores the value, picks
                    // the next slot and loads the next encoded string, and then the outer loop
                    // restarts with it.
                    switch (step) {
                        case 0:
                            decoded[slot] = value;
                            slot = 2;
                            encoded = "";
                            step = 1;
                            break;
                        case 1:
                            decoded[slot] = value;
                            encoded = "";
                            step = 2;
                            slot = 3;
                            break;
                        case 2:
                            decoded[slot] = value;
                            slot = 4;
                            encoded = "";
                            step = 3;
                            break;
                        case 3:
                            decoded[slot] = value;
                            encoded = "";
                            step = 4;
                            slot = 5;
                            break;
                        case 4:
                            decoded[slot] = value;
                            slot = 6;
                            encoded = "";
                            step = 5;
                            break;
                        case 5:
                            decoded[slot] = value;
                            slot = 7;
                            encoded = "";
                            step = 6;
                            break;
                        case 6:
                            decoded[slot] = value;
                            slot = 8;
                            encoded = "";
                            step = 7;
                            break;
                        case 7:
                            decoded[slot] = value;
                            slot = 9;
                            encoded = "";
                            step = 8;
                            break;
                        case 8:
                            decoded[slot] = value;
                            slot = 10;
                            encoded = "";
                            step = 9;
                            break;
                        case 9:
                            decoded[slot] = value;
                            slot = 11;
                            encoded = "";
                            step = 10;
                            break;
                        case 10:
                            decoded[slot] = value;
                            slot = 12;
                            encoded = "";
                            step = 11;
                            break;
                        case 11:
                            decoded[slot] = value;
                            slot = 13;
                            encoded = "";
                            step = 12;
                            break;
                        case 12:
                            decoded[slot] = value;
                            slot = 14;
                            encoded = "";
                            step = 13;
                            break;
                        case 13:
                            decoded[slot] = value;
                            slot = 15;
                            encoded = "";
                            step = 14;
                            break;
                        case 14:
                            decoded[slot] = value;
                            slot = 16;
                            encoded = "";
                            step = 15;
                            break;
                        case 15:
                            decoded[slot] = value;
                            slot = 17;
                            encoded = "";
                            step = 16;
                            break;
                        case 16:
                            decoded[slot] = value;
                            encoded = "";
                            step = 17;
                            slot = 18;
                            break;
                        case 17:
                            decoded[slot] = value;
                            slot = 19;
                            encoded = "";
                            step = 18;
                            break;
                        case 18:
                            decoded[slot] = value;
                            slot = 20;
                            encoded = "";
                            step = 19;
                            break;
                        case 19:
                            decoded[slot] = value;
                            slot = 21;
                            encoded = "";
                            step = 20;
                            break;
                        case 20:
                            decoded[slot] = value;
                            slot = 22;
                            encoded = "";
                            step = 21;
                            break;
                        case 21:
                            decoded[slot] = value;
                            slot = 23;
                            encoded = "";
                            step = 22;
                            break;
                        case 22:
                            decoded[slot] = value;
                            slot = 24;
                            encoded = "";
                            step = 23;
                            break;
                        case 23:
                            decoded[slot] = value;
                            slot = 25;
                            encoded = "";
                            step = 24;
                            break;
                        case 24:
                            decoded[slot] = value;
                            slot = 26;
                            encoded = "";
                            step = 25;
                            break;
                        case 25:
                            decoded[slot] = value;
                            slot = 27;
                            encoded = "";
                            step = 26;
                            break;
                        case 26:
                            decoded[slot] = value;
                            slot = 28;
                            encoded = "";
                            step = 27;
                            break;
                        case 27:
                            decoded[slot] = value;
                            slot = 29;
                            encoded = "";
                            step = 28;
                            break;
                        case 28:
                            decoded[slot] = value;
                            slot = 30;
                            encoded = "";
                            step = 29;
                            break;
                        case 29:
                            decoded[slot] = value;
                            slot = 31;
                            encoded = "";
                            step = 30;
                            break;
                        case 30:
                            decoded[slot] = value;
                            slot = 32;
                            encoded = "";
                            step = 31;
                            break;
                        case 31:
                            decoded[slot] = value;
                            slot = 33;
                            encoded = "";
                            step = 32;
                            break;
                        case 32:
                            decoded[slot] = value;
                            slot = 34;
                            encoded = "";
                            step = 33;
                            break;
                        case 33:
                            decoded[slot] = value;
                            slot = 35;
                            encoded = "";
                            step = 34;
                            break;
                        case 34:
                            decoded[slot] = value;
                            slot = 36;
                            encoded = "";
                            step = 35;
                            break;
                        case 35:
                            decoded[slot] = value;
                            slot = 37;
                            encoded = "";
                            step = 36;
                            break;
                        case 36:
                            decoded[slot] = value;
                            slot = 38;
                            encoded = "";
                            step = 37;
                            break;
                        case 37:
                            decoded[slot] = value;
                            slot = 39;
                            encoded = "";
                            step = 38;
                            break;
                        case 38:
                            decoded[slot] = value;
                            encoded = "";
                            step = 39;
                            slot = 40;
                            break;
                        case 39:
                            decoded[slot] = value;
                            encoded = "";
                            step = 40;
                            slot = 41;
                            break;
                        case 40:
                            decoded[slot] = value;
                            encoded = "";
                            step = 41;
                            slot = 42;
                            break;
                        case 41:
                            decoded[slot] = value;
                            encoded = "";
                            step = 42;
                            slot = 43;
                            break;
                        case 42:
                            decoded[slot] = value;
                            encoded = "";
                            step = 43;
                            slot = 44;
                            break;
                        case 43:
                            decoded[slot] = value;
                            encoded = "";
                            step = 44;
                            slot = 45;
                            break;
                        case 44:
                            decoded[slot] = value;
                            encoded = "";
                            step = 45;
                            slot = 46;
                            break;
                        case 45:
                            decoded[slot] = value;
                            encoded = "";
                            step = 46;
                            slot = 47;
                            break;
                        case 46:
                            decoded[slot] = value;
                            encoded = "";
                            step = 47;
                            slot = 48;
                            break;
                        case 47:
                            decoded[slot] = value;
                            encoded = "";
                            step = 48;
                            slot = 49;
                            break;
                        case 48:
                            decoded[slot] = value;
                            slot = 50;
                            encoded = "";
                            step = 49;
                            break;
                        case 49:
                            decoded[slot] = value;
                            // The table is assigned only at the last step, after all 51 slots are
                            // filled, so STRINGS never refers to a partly filled array.
                            STRINGS = decoded;
                            break outer;
                        default:
                            decoded[slot] = value;
                            encoded = "";
                            step = 0;
                            slot = 1;
                            break;
                    }
                    // Leaves the inner loop so the outer loop re-reads the newly assigned encoded
                    // string.
                    break;
                }
                // Characters remain, so the next iteration transforms the one at pos.
                decodeNow = 1;
            }
        }
    }

    /**
     * Handlers are tested in a fixed order and each returns after running, so at most one runs per
     * broadcast. Two of them match by prefix and one ignores case, so reordering the tests can
     * change which handler an action reaches.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent would make every later branch throw, so it is logged and dropped.
        if (intent == null) {
            Logger.warn(STRINGS[11], STRINGS[22]);
            return;
        }

        String action;
        // getAction is wrapped for NullPointerException, and a null result takes the same warning
        // path, so both ways of lacking an action end before any handler runs.
        try {
            action = intent.getAction();
            Logger.debug(STRINGS[11], STRINGS[30] + action);
        } catch (NullPointerException e) {
            Logger.warn(STRINGS[11], STRINGS[39]);
            return;
        }
        if (action == null) {
            Logger.warn(STRINGS[11], STRINGS[39]);
            return;
        }

        // Checked with the application context once the action is known; while push is disabled
        // every action, including service start and network changes, is ignored silently.
        if (!PushEnabledChecker.isEnabled(context.getApplicationContext())) {
            return;
        }

        // Reports through ActionReporter, then asks ServiceInterface to start the service with a
        // delay argument of 500, unlike the STRINGS[50] branch, which starts it at once.
        if (action.equals(STRINGS[19])) {
            ActionReporter.report(context);
            ServiceInterface.startServiceDelayed(context, 500);
            return;
        }

        if (action.equals(STRINGS[25])) {
            // A missing data string is logged with the action name and ends handling.
            String dataString = intent.getDataString();
            if (null == dataString) {
                Logger.warn(STRINGS[11], action + STRINGS[4]);
                return;
            }

            // The trimmed data must be longer than 8 characters and begin with STRINGS[44], or
            // nothing is looked up or reported. For example, a 12-character data string that
            // passes the prefix check yields a 4-character package name.
            if (dataString.trim().length() <= 8
                    || !dataString.startsWith(STRINGS[44])) {
                Logger.warn(STRINGS[11], STRINGS[2] + dataString);
                return;
            }

            // Drops the first 8 characters; what follows is the package name used for the lookup,
            // the report and the target start.
            String packageName = dataString.substring(8);
            // The stored content for this package is looked up before reporting, and the report is
            // sent whether or not any content is found.
            String msgContent = MessageStore.find(context, packageName);
            NotificationHelper.report(context, UrlCodec.encode(packageName));

            try {
                // Empty or missing stored content skips the action report, the target start and
                // the command send entirely.
                if (!TextUtils.isEmpty(msgContent)) {
                    String strs[] = msgContent.split("");
                    if (strs.length <= 0) {
                        return;
                    }

                    // Pieces are read by position: the first is the message id, the second (if
                    // present) is the target for startTarget and the third (if present) is the id
                    // to send; missing ones default to an empty string.
                    String msgId = strs[0];
                    // Reported with code 1002 before any attempt to start the target, so this
                    // report goes out even if a later step throws.
                    NotificationHelper.reportAction(msgId, 1002, context);
                    String rIntent = "";
                    if (strs.length >= 2) {
                        rIntent = strs[1];
                    }

                    String sId = "";
                    if (strs.length >= 3) {
                        sId = strs[2];
                    }

                    Logger.error();
                    // When the target equals STRINGS[48], no start is attempted; otherwise a
                    // failed startTarget is reported with code 1100 for the same message id.
                    if (!rIntent.equals(STRINGS[48])
                            && (!SystemUtils.startTarget(context, packageName, rIntent))) {
                        Logger.debug();
                        NotificationHelper.reportAction(msgId, 1100, context);
                    }

                    // With no third piece, the command is sent with the message id itself.
                    if (StringUtils.isEmpty(sId)) {
                        sId = msgId;
                    }

                    PushCommandSender.send(context, sId);
                }
            } catch (Exception e) {
                e.getMessage();
                Logger.error();
            }

            return;
        }

        // Uses the same data validation and prefix stripping as the branch above, but the package
        // name is only reported through UrlCodec.encodeRemoval; no stored message is read.
        if (action.equals(STRINGS[21])) {
            String dataString = intent.getDataString();
            if (null == dataString) {
                Logger.warn(STRINGS[11], action + STRINGS[4]);
                return;
            }

            if (dataString.trim().length() <= 8
                    || !dataString.startsWith(STRINGS[44])) {
                Logger.warn(STRINGS[11], STRINGS[2] + dataString);
                return;
            }

            String packageName = dataString.substring(8);
            NotificationHelper.report(context, UrlCodec.encodeRemoval(packageName));
            return;
        }
        
        // Starts the service immediately, with no report and no delay.
        if( action.equals( STRINGS[50] ) ) {
            ServiceInterface.startService( context );
            return;
        }

        if (action.equals(STRINGS[9])) {
            // The extra is cast directly to BasePushMessage; if the extra is missing, msg is null
            // and the branch ends without effect.
            final BasePushMessage msg = (BasePushMessage) intent
                    .getSerializableExtra(STRINGS[20]);
            if (null != msg) {
                // Only messages whose download has finished are opened; others are ignored.
                if (!msg.isDownloaded()) {
                    return;
                }
                // The cast below relies on every message that reports isDownloaded() being a
                // DownloadedFileMessage that carries a filePath.
                NotificationHelper.reportAction(msg.messageId, 1015, context);
                DownloadedFileMessage dfm = (DownloadedFileMessage) msg;
                Intent i = new Intent();
                // A BroadcastReceiver context is not an activity, so Android requires
                // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setAction(STRINGS[37]);
                // The view intent carries a file URI built from the stored path and the fixed type
                // STRINGS[47], so the system picks the handling activity by that type.
                i.setDataAndType(Uri.fromFile(new File(dfm.filePath)),
                        STRINGS[47]);
                context.startActivity(i);
            }
            return;
        }

        // Prefix match, so any action starting with STRINGS[24] lands here, ahead of the
        // STRINGS[1] test below.
        if (action.startsWith(STRINGS[24])) {
            // rom defaults to 0 when absent. The push-stopped and notification-allowed checks
            // apply only when rom is 0, so any non-zero value shows the notification even when
            // push is stopped or notifications are disallowed.
            int rom = intent.getIntExtra(
                    STRINGS[34], 0);
            new StringBuilder(STRINGS[13]).append(rom);
            Logger.debug();
            if (rom == 0) {
                if (ServiceInterface
                        .isPushStopped(context)) {
                    Logger.info();
                    return;
                }

                if (!SystemUtils.isNotificationAllowed(context)) {
                    Logger.info();
                    return;
                }
            }

            // The message body is required; without it, the title, content type and extras are
            // never read.
            String msg = intent.getStringExtra(STRINGS[36]);

            if (StringUtils.isEmpty(msg)) {
                return;
            }

            String contentType = intent
                    .getStringExtra(STRINGS[43]);
            String title = intent
                    .getStringExtra(STRINGS[23]);
            String extras = intent
                    .getStringExtra(STRINGS[17]);

            // parse combines body, title, content type and extras into a NotificationMessage. A
            // null result is logged and ends handling without aborting the broadcast.
            final NotificationMessage message = MessageFactory.parse(
                    context, msg, title,
                    contentType, extras);

            if (null == message) {
                Logger.warn();
                return;
            }

            // Only enabled messages are marked handled and shown; a parsed message that is
            // disabled is still consumed by the abort below.
            if (message.enabled) {
                message.handled = true;
                MessageFactory.show(context, message);
            }
            // abortBroadcast stops an ordered broadcast from reaching lower-priority receivers, so
            // once a message parses, no later receiver sees it.
            abortBroadcast();
            return;
        }

        if (action.startsWith(STRINGS[1])) {
            // When this boolean extra is true, the branch only shows a toast and returns; the
            // forwarding path below runs only when the extra is false or absent.
            if (intent.getBooleanExtra(STRINGS[28], false)) {

                String notification = intent
                        .getStringExtra(STRINGS[3]);

                int initNum = intent.getIntExtra(
                        STRINGS[35], -1);

                // An index of -1, which is also the default when the extra is missing, selects a
                // plain toast; any other value selects the colored text built below.
                if (initNum == -1) {
                    String title = intent
                            .getStringExtra(STRINGS[12]);

                    Toast toast = Toast.makeText(context,
                            notification, Toast.LENGTH_LONG);

                    // getView can return null, in which case instanceof fails and the toast keeps
                    // its default text; otherwise a non-empty title replaces the notification
                    // text.
                    View toastView = toast.getView();
                    if (toastView instanceof LinearLayout) {
                        LinearLayout layout = (LinearLayout) toastView;
                        View textView = layout.getChildAt(0);
                        if (textView instanceof TextView) {
                            TextView tv = (TextView) textView;
                            if (!StringUtils.isEmpty(title)) {
                                tv.setText(title);
                            }
                            tv.setTextSize(13);
                        }
                    }

                    toast.show();
                    return;
                }

                // The plain toast above shows even with empty text, but the colored form needs a
                // non-empty notification.
                if (StringUtils.isEmpty(notification)) {
                    return;
                }

                SpannableStringBuilder sb = null;

                // These are the default fragments. Index 1 and index 2 replace un_s and o_s, i_s
                // is STRINGS[16] in every case, and any other index keeps all the defaults.
                String name = STRINGS[46];
                String un_s = STRINGS[41];
                String i_s = STRINGS[16];
                String o_s = STRINGS[40];
                String end = STRINGS[42];

                switch (initNum) {
                    case 1:
                        un_s = STRINGS[26];
                        i_s = STRINGS[16];
                        o_s = STRINGS[5];
                        break;
                    case 2:
                        un_s = STRINGS[49];
                        i_s = STRINGS[16];
                        o_s = STRINGS[27];
                        break;
                    default:
                        break;
                }

                // The full text is name, notification, un_s, i_s, o_s and end in that order; the
                // three spans color the notification, un_s without its first two characters, and
                // o_s, with positions computed from those lengths.
                sb = new SpannableStringBuilder(name
                        + notification + un_s + i_s + o_s + end);
                int color = 0xFF3197FF;
                int START = name.length();
                int LIMIT = START + notification.length();
                sb.setSpan(new ForegroundColorSpan(color), START, LIMIT,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Example: with name 3, notification 5, un_s 4, i_s 2 and o_s 3 characters, the
                // spans are 3–8, 10–12 and 14–17. The second span skips two characters of un_s and
                // so needs un_s to be at least 2 long.
                START = LIMIT + 2;
                LIMIT = START + un_s.length() - 2;
                sb.setSpan(new ForegroundColorSpan(color), START, LIMIT,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // START moves from the end of un_s past i_s, so the third span begins exactly
                // where o_s begins.
                START = LIMIT + i_s.length();
                LIMIT = START + o_s.length();
                sb.setSpan(new ForegroundColorSpan(color), START, LIMIT,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The toast is created with the plain notification text, which stays in place
                // unless the view is a LinearLayout whose first child is a TextView.
                Toast toast = Toast.makeText(context, notification,
                        Toast.LENGTH_LONG);
                View toastView = toast.getView();
                if (toastView instanceof LinearLayout) {
                    LinearLayout layout = (LinearLayout) toastView;
                    View textView = layout.getChildAt(0);
                    if (textView instanceof TextView) {
                        TextView tv = (TextView) textView;
                        if (sb != null) {
                            tv.setText(sb);
                        }
                        tv.setTextSize(13);
                    }
                }

                toast.show();
                return;
            }

            String msgId = intent
                    .getStringExtra(STRINGS[0]);
            // An empty or missing message id skips reporting, but forwarding still happens.
            if (!StringUtils.isEmpty(msgId)) {
                String extras = intent
                        .getStringExtra(STRINGS[38]);
                new StringBuilder(STRINGS[6]).append(extras);
                Logger.debug();
                boolean ext = false;
                // Only an extras value that is exactly the empty string suppresses the code 1000
                // report; a null or non-empty value still reports.
                if (extras != null && "".equals(extras)) {
                    ext = true;
                }

                if (!ext) {
                    NotificationHelper.reportAction(msgId, 1000, context);
                }
            }

            // Forwarding needs a receiver registered for action STRINGS[14]; without one,
            // onReceiverMissing is called and nothing is sent.
            if (!SystemUtils.hasReceiver(context,
                    STRINGS[14], true)) {
                Logger.debug(STRINGS[11], STRINGS[31]);
                SystemUtils.onReceiverMissing(context);
                return;
            }

            // The new intent copies every extra of the incoming one, so the receiving app gets the
            // same keys and values.
            Intent it = new Intent(STRINGS[14]);
            it.putExtras(intent.getExtras());
            // The target package comes from the extra STRINGS[33] and falls back to this app's own
            // package.
            String toPackage = intent.getStringExtra(STRINGS[33]);
            if (StringUtils.isEmpty(toPackage)) {
                toPackage = context.getPackageName();
            }

            // The package is added as a category and also used as the prefix of the required
            // permission, so only receivers holding toPackage + STRINGS[32] can get the broadcast.
            it.addCategory(toPackage);
            new StringBuilder(STRINGS[18]).append(toPackage);
            Logger.info();
            context.sendBroadcast(it, toPackage + STRINGS[32]);

            return;
        }

        // Matched ignoring case, unlike every other action.
        if (action.equalsIgnoreCase(STRINGS[7])) {
            NetworkInfo info = intent
                    .getParcelableExtra(STRINGS[8]);

            if (info == null) {
                Logger.warn();
                return;
            }

            new StringBuilder(STRINGS[45]).append(info.toString());
            Logger.debug();

            // Network types 2 and 3 are ignored
            if ((2 == info.getType())
                    || (3 == info.getType())) {
                Logger.debug();
                return;
            }

            // A true STRINGS[29] flag forces the disconnected path, whatever the reported state.
            boolean httpFlag = intent.getBooleanExtra(STRINGS[29], false);
            boolean newStatus = false;
            if (httpFlag) {
                Logger.debug();
                PushServiceStatus.networkConnected = false;
                ServiceInterface.onNetworkDisconnected(context);
            } else if (NetworkInfo.State.CONNECTED == info.getState()) {
                Logger.debug();
                ServiceInterface.onNetworkConnected(context);
                PushServiceStatus.networkConnected = true;
                if (DownloadService.hasPendingDownloads()) {
                    DownloadService.requeuePending(context);
                }
                newStatus = true;
            } else if (NetworkInfo.State.DISCONNECTED == info.getState()) {
                Logger.debug();
                PushServiceStatus.networkConnected = false;
                ServiceInterface.onNetworkDisconnected(context);
            } else {
                new StringBuilder(STRINGS[15]).append(info.getState())
                        .append(STRINGS[10]);
                Logger.debug();
            }

            // Every NetworkInfo that is not of an ignored type reaches this call, with true only
            // after a connect.
            SystemUtils.onNetworkChanged(context, newStatus);
            return;
        }
    }
}
