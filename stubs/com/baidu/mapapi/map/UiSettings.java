// Stand-in for the Baidu map SDK: UiSettings (map gesture switches; no gestures here).
package com.baidu.mapapi.map;

/**
 * These switches are ignored, while the SDK turns the gestures on or off.
 */
public class UiSettings {
    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }
}
