// Stand-in for the Baidu map SDK: InfoWindow (a view shown over a map point).
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    final View view;
    final LatLng position;

    /**
     * yOffset is ignored, while the SDK keeps it.
     */
    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
        this.position = position;
    }
}
