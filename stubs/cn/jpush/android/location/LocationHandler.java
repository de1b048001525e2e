// Stand-in for the push SDK's handler of the locator's scan steps (messages 1 and 5 of BaseLocator.startScan2).
package cn.jpush.android.location;

import android.os.Handler;
import android.os.Looper;

final class LocationHandler extends Handler {
    LocationHandler() {
        super(Looper.getMainLooper());
    }
}
