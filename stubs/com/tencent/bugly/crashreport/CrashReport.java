// Stand-in for the Tencent Bugly crash report SDK: CrashReport (a crash-upload service; here it does nothing).
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
