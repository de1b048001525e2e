// Stand-in for the Baidu map SDK: Overlay (a shape or marker added to the map).
package com.baidu.mapapi.map;

public class Overlay {
    BaiduMap map;

    public void remove() {
        if (map != null) {
            map.overlays.remove(this);
        }
    }
}
