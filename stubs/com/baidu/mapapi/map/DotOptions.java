// Stand-in for the Baidu map SDK: DotOptions (builder of a dot overlay; not drawn).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Every setting is ignored, while the SDK keeps each one for the dot.
 */
public class DotOptions extends OverlayOptions {
    public DotOptions center(LatLng center) {
        return this;
    }

    public DotOptions color(int color) {
        return this;
    }

    public DotOptions radius(int radius) {
        return this;
    }
}
