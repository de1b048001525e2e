// Stand-in for the Baidu location SDK: LocationClient. No positioning device: start() reports, on the main looper,
// the fix set in the system property "baidu.location" ("latitude,longitude[,address]"); unset, no fix arrives.
// The BD-09 to GCJ-02 coordinate conversion is computed.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * The option is ignored in this stub, so fixes come in the property's raw coordinates, unlike
     * the Baidu SDK, which applies the mode and coordinate type.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
        String fix = System.getProperty("baidu.location");
        if (fix == null) {
            return;
        }
        final BDLocation location = new BDLocation();
        location.setLatitude(Double.parseDouble(fix.split(",")[0].trim()));
        location.setLongitude(Double.parseDouble(fix.split(",")[1].trim()));
        location.setAddrStr(fix.split(",", 3).length > 2 ? fix.split(",", 3)[2].trim() : null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener l : new ArrayList<>(listeners)) {
                    if (started) {
                        l.onReceiveLocation(location);
                    }
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    public static BDLocation getBDLocationInCoorType(BDLocation from, String type) {
        if (!BDLocation.BDLOCATION_BD09LL_TO_GCJ02.equals(type)) {
            return from;
        }
        double x = from.getLongitude() - 0.0065, y = from.getLatitude() - 0.006;
        double k = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * k);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * k);
        BDLocation to = new BDLocation();
        to.setLatitude(z * Math.sin(theta));
        to.setLongitude(z * Math.cos(theta));
        return to;
    }
}
