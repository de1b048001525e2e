// Stand-in for the push SDK's PushCommandSender: builds notifications of push messages and sends commands
// to the push server. No push server here: send does nothing, and no custom notification layout is found.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.PushEnabledChecker;
import cn.jpush.android.data.BasePushMessage;

import java.util.HashMap;

public class PushCommandSender {
    public static Notification buildNotification(Context context, int id, Intent intent, BasePushMessage message,
                                                 boolean downloaded, boolean silent) {
        return new Notification.Builder(context).setSmallIcon(PushEnabledChecker.notificationIconId)
                .setContentTitle(message.title).setOnlyAlertOnce(silent)
                .setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_IMMUTABLE))
                .build();
    }

    public static int getNotificationId(BasePushMessage message, int kind) {
        return (message.msgId == null ? 0 : message.msgId.hashCode()) + kind;
    }

    public static HashMap<String, Integer> getResourceIds(String type, String[] names) {
        return new HashMap<>();
    }

    public static void send(Context context, String id) {
    }
}
