// Stand-in for the Baidu map SDK: Stroke (outline width and colour of a shape).
package com.baidu.mapapi.map;

public class Stroke {
    /**
     * Width and colour are dropped, while the SDK keeps both.
     */
    public Stroke(int width, int color) {
    }
}
