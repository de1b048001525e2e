// Stand-in for the push SDK's receiver that BaseLocator registers while it turns Wi-Fi on to scan: when the
// scan or Wi-Fi state arrives it takes the access points and lets the locator go on.
package cn.jpush.android.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class WifiScanReceiver extends BroadcastReceiver {
    private final BaseLocator locator;

    WifiScanReceiver(BaseLocator locator) {
        this.locator = locator;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        locator.setWifiJson(locator.wifiHelper.toJsonArray());
        locator.doLocate();
    }
}
