// Stand-in for the push SDK's check whether an app package is installed at a version or later.
package cn.jpush.android.helpers;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppChecker {
    public static boolean isInstalled(String packageName, int version, Context context) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode >= version;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }
}
