// Stand-in for the push SDK's report of user activity to the push server: no push server here.
package cn.jpush.android.util;

import android.content.Context;

public class ActionReporter {
    public static void report(Context context) {
    }
}
