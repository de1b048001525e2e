// Stand-in for the Baidu map SDK: MarkerOptions (builder of a Marker).
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/**
 * Icon, anchor and animation are ignored; the built Marker keeps only position, extra data and
 * rotation.
 */
public class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private Bundle extraInfo;
    private float rotate;

    public enum MarkerAnimateType {none, drop, grow, jump}

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public MarkerOptions anchor(float x, float y) {
        return this;
    }

    public MarkerOptions rotate(float rotate) {
        this.rotate = rotate;
        return this;
    }

    public MarkerOptions animateType(MarkerAnimateType type) {
        return this;
    }

    @Override
    Overlay newOverlay() {
        return new Marker(position, extraInfo, rotate);
    }
}
