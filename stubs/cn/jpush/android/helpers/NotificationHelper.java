// Stand-in for the push SDK's reports to the push server (message actions, download status, installed
// packages): no push server here, so nothing is sent.
package cn.jpush.android.helpers;

import android.content.Context;

public class NotificationHelper {
    public static void report(Context context, String content) {
    }

    public static void reportAction(String msgId, int action, Context context) {
    }

    public static void reportStatus(String msgId, int status, Context context) {
    }
}
