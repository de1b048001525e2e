// Stand-in for the push SDK's handler of DownloadService's download status messages: they are dropped here.
package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

final class StatusHandler extends Handler {
    StatusHandler(DownloadService service, Context context) {
        super(Looper.getMainLooper());
    }
}
