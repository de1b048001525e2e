// Stand-in for the push SDK's MessageFactory: parses a push message into a notification and shows it.
// No push message format here: every message gives an enabled notification, and show does nothing.
package cn.jpush.android.helpers;

import android.content.Context;

import cn.jpush.android.data.NotificationMessage;

public class MessageFactory {
    public static NotificationMessage parse(Context context, String message, String title, String contentType,
                                            String extras) {
        return new NotificationMessage();
    }

    public static void show(Context context, NotificationMessage message) {
    }
}
