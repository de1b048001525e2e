// Stand-in for the Baidu map SDK: MapStatusUpdate (a change of the map's centre and/or zoom).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    final LatLng target; // null: keep the centre
    final float zoom;    // negative: keep the zoom

    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
