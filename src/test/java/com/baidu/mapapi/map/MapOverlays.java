package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Test support: what a screen put on its stand-in map. */
public final class MapOverlays {

    /**
     * Static helpers only; never instantiated.
     */
    private MapOverlays() {
    }

    /** The markers on the map, in the order they were added. */
    public static List<Marker> markers(BaiduMap map) {
        List<Marker> markers = new ArrayList<>();
        for (Overlay o : map.overlays) {
            // Overlays of other kinds are skipped; a map with no markers gives an empty list.
            if (o instanceof Marker) {
                markers.add((Marker) o);
            }
        }
        return markers;
    }

    /** The points of each line on the map, in the order the lines were added. */
    public static List<List<LatLng>> lines(BaiduMap map) {
        List<List<LatLng>> lines = new ArrayList<>();
        for (Overlay o : map.overlays) {
            // Only polylines count; each entry is one line's point list, in point order.
            if (o instanceof Polyline) {
                lines.add(((Polyline) o).getPoints());
            }
        }
        return lines;
    }
}
