// Stand-in for the Baidu map SDK: OverlayOptions (builder of an overlay).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    Overlay newOverlay() {
        return new Overlay();
    }
}
