/*
 * Listens for connectivity broadcasts and tells a listener when the network type changes, passing
 * true if a connection is available and false if not. It keeps the last seen network type and the
 * time of the last true and false notice. A notice in the same direction within three seconds of
 * the last one is dropped. registerNetChangeReceiver must run before any notice, since it stores
 * the listener and the Context used for the availability check.
 */
package tj.proj.org.aprojectenterprise.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import tj.proj.org.aprojectenterprise.utils.ConnectivityHelper;

public class NetChangeReceiver extends BroadcastReceiver {
    private static final long WAIT_TIME = 3 * 1000;
    /**
     * -2 means no broadcast has been seen yet, so the first broadcast only records the type and
     * never notifies.
     */
    private int netStatus = -2;
    private boolean isregisterReceiver = false;
    private long trueTime = 0, falseTime = 0;
    private OnNetChangeListener onNetChangeListener;
    private Context context;

    public interface OnNetChangeListener {
        void onNetStatusListener(boolean status);
    }

    public void registerNetChangeReceiver(Context context,
                                          OnNetChangeListener _onNetChangeListener) {
        this.context = context;
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(this, mFilter);
        onNetChangeListener = _onNetChangeListener;
        isregisterReceiver = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            int intData = ConnectivityHelper.getAPNType(context);

            // Notifies only when the type differs from the last recorded one, e.g. a change from 1
            // to 0.
            if (netStatus != -2 && netStatus != intData && onNetChangeListener != null) {
                // Checks availability with the Context saved at registration, not the one passed
                // with the broadcast.
                if (ConnectivityHelper.isConnectivityAvailable(this.context)) {
                    // Example: a true notice sent at 10000 ms and another change at 12000 ms gives
                    // 2000 < 3000, so the method returns. This early return also skips updating
                    // netStatus, so the next broadcast still compares against the older type.
                    if (trueTime > 0
                            && ((System.currentTimeMillis() - trueTime) < WAIT_TIME)) {
                        return;
                    }

                    onNetChangeListener.onNetStatusListener(true);
                    trueTime = System.currentTimeMillis();
                } else {
                    if (falseTime > 0
                            && ((System.currentTimeMillis() - falseTime) < WAIT_TIME)) {
                        return;
                    }

                    onNetChangeListener.onNetStatusListener(false);
                    falseTime = System.currentTimeMillis();
                }
            }

            netStatus = intData;
        }
    }

    public void unregisterReceiver(Context context) {
        // The flag stops a second unregister call, which the platform would reject with an
        // IllegalArgumentException.
        if (isregisterReceiver) {
            context.unregisterReceiver(this);
            isregisterReceiver = false;
        }
    }
}
