// Stand-in for the push SDK's handler of DownloadService: it is given no messages here.
package cn.jpush.android.service;

import android.os.Handler;
import android.os.Looper;

final class DownloadHandler extends Handler {
    DownloadHandler(DownloadService service) {
        super(Looper.getMainLooper());
    }
}
