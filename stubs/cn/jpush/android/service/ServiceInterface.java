// Stand-in for the push SDK's interface to its push service (start it, tell it of network changes, hand it
// messages): no push service runs here, and push is never stopped.
package cn.jpush.android.service;

import android.content.Context;

import cn.jpush.android.data.BasePushMessage;

final class ServiceInterface {
    static void startService(Context context) {
    }

    static void startServiceDelayed(Context context, int delayMillis) {
    }

    static boolean isPushStopped(Context context) {
        return false;
    }

    static void onNetworkConnected(Context context) {
    }

    static void onNetworkDisconnected(Context context) {
    }

    static void dispatchMessage(Context context, BasePushMessage message) {
    }
}
