// Stand-in for the push SDK's check that push is set up for the app, and the icon its notifications show.
// Here push is always taken as set up, and the icon is the system's download icon.
package cn.jpush.android;

import android.content.Context;

public class PushEnabledChecker {
    public static int notificationIconId = android.R.drawable.stat_sys_download;

    public static boolean isEnabled(Context context) {
        return true;
    }
}
