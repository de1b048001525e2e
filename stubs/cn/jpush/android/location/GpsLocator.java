// Stand-in for the push SDK's GPS locator: no GPS fix here (GPS is taken as off, no location is known).
package cn.jpush.android.location;

import android.content.Context;

final class GpsLocator {
    GpsLocator(Context context) {
    }

    boolean isGpsEnabled() {
        return false;
    }

    void startLocating() {
    }

    void stopLocating() {
    }

    String getLocationInfo() {
        return null;
    }

    long getLastFixTime() {
        return 0;
    }
}
