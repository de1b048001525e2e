/*
 * Asks the system connectivity service for the active network. Both public methods treat a missing
 * service, no active network and a network that is not connected the same way, returning false or
 * -1.
 */
package tj.proj.org.aprojectenterprise.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * State of the phone's network connection.
 */
public class ConnectivityHelper {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The service lookup can come back null; it is mapped to "no network" rather than
        // dereferenced.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnectivityAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * The ConnectivityManager type of the connection (TYPE_WIFI is 1, TYPE_MOBILE 0), -1 without one.
     */
    public static int getAPNType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
