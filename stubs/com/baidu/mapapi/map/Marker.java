// Stand-in for the Baidu map SDK: Marker (a point overlay with extra data).
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/**
 * Keeps position, extra data and rotation only; nothing is drawn.
 */
public class Marker extends Overlay {
    private LatLng position;
    private final Bundle extraInfo;
    private float rotate;

    Marker(LatLng position, Bundle extraInfo, float rotate) {
        this.position = position;
        this.extraInfo = extraInfo;
        this.rotate = rotate;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }
}
