// Stand-in for the Baidu map SDK: MapStatusUpdateFactory; a bounds update centres the box and picks the zoom that holds it.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {
    public static MapStatusUpdate newLatLng(LatLng target) {
        return new MapStatusUpdate(target, -1);
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status.target, status.zoom);
    }

    public static MapStatusUpdate zoomTo(float zoom) {
        return new MapStatusUpdate(null, zoom);
    }

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        // The zoom comes from the span alone, while the SDK fits the box to the view's size.
        double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                bounds.northeast.longitude - bounds.southwest.longitude);
        // at zoom z a 256-pixel tile covers 360 / 2^z degrees; hold the span in about two tiles
        float zoom = span <= 0 ? BaiduMap.MAX_ZOOM : (float) Math.floor(Math.log(720 / span) / Math.log(2));
        return new MapStatusUpdate(bounds.getCenter(), Math.max(BaiduMap.MIN_ZOOM, Math.min(BaiduMap.MAX_ZOOM, zoom)));
    }
}
