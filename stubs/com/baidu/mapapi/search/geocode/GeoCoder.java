// Stand-in for the Baidu map search SDK: GeoCoder. No geocoding server: a reverse geocode answers, on the main
// looper, for the point asked, with the point's coordinates as its address.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng p = option.location;
        if (p == null || listener == null) {
            return false;
        }
        final OnGetGeoCoderResultListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(p,
                        String.format(Locale.US, "%.6f, %.6f", p.latitude, p.longitude)));
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
