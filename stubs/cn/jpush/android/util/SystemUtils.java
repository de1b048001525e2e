// Stand-in for the push SDK's system helpers. Permission, receiver and notification checks and starting an
// app ask the system; what belongs to the push service (forwarding IM data, handling downloaded messages,
// network and missing-receiver events) does nothing here, and no package is installed.
package cn.jpush.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationManagerCompat;

import cn.jpush.android.data.BasePushMessage;

public class SystemUtils {
    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasReceiver(Context context, String action, boolean sameApp) {
        Intent intent = new Intent(action);
        if (sameApp) {
            intent.setPackage(context.getPackageName());
        }
        return !context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty();
    }

    public static boolean isNotificationAllowed(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static Intent createNotificationIntent(Context context, BasePushMessage message, boolean fromDownload) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return intent != null ? intent : new Intent();
    }

    public static boolean startTarget(Context context, String packageName, String intentUri) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    public static void forwardData(Context context, String action, String key, byte[] data) {
    }

    public static void handleDownloadedMessage(Context context, BasePushMessage message) {
    }

    public static void installApk(Context context, String path) {
    }

    public static void onNetworkChanged(Context context, boolean connected) {
    }

    public static void onReceiverMissing(Context context) {
    }
}
