// Stand-in for the push SDK's record of downloaded files: no record is kept here.
package cn.jpush.android.data;

import android.content.Context;

public class DownloadRecorder {
    public static void record(Context context, BasePushMessage message, String packageName, String label) {
    }
}
