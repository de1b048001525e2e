// Stand-in for the push SDK's download of a message's file (made with the task, reporting to a ResultCallback).
// No push server here, so nothing is downloaded. Statuses 2 and 3 (failures) can be retried.
package cn.jpush.android.service;

import android.os.Bundle;

import cn.jpush.android.data.BasePushMessage;

final class ConnectionFlags {
    ConnectionFlags(DownloadService service, BasePushMessage task, Bundle extras, ResultCallback callback, int timeout) {
    }

    static boolean isRetryable(int status) {
        return status == 2 || status == 3;
    }
}
