// Stand-in for the Baidu map SDK: CircleOptions (builder of a circle overlay; not drawn).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Every setting is ignored, while the SDK keeps each one for the circle.
 */
public class CircleOptions extends OverlayOptions {
    public CircleOptions radius(int radius) {
        return this;
    }

    public CircleOptions stroke(Stroke stroke) {
        return this;
    }

    public CircleOptions fillColor(int color) {
        return this;
    }

    public CircleOptions center(LatLng center) {
        return this;
    }
}
