// Stand-in for the Baidu map SDK: TextOptions (builder of a text overlay; not drawn).
package com.baidu.mapapi.map;

import android.graphics.Typeface;

import com.baidu.mapapi.model.LatLng;

/**
 * Every setting is ignored, while the SDK keeps each one for the text.
 */
public class TextOptions extends OverlayOptions {
    public TextOptions bgColor(int color) {
        return this;
    }

    public TextOptions fontSize(int size) {
        return this;
    }

    public TextOptions fontColor(int color) {
        return this;
    }

    public TextOptions text(String text) {
        return this;
    }

    public TextOptions typeface(Typeface typeface) {
        return this;
    }

    public TextOptions rotate(float rotate) {
        return this;
    }

    public TextOptions position(LatLng position) {
        return this;
    }
}
