// Stand-in for the Baidu map SDK: SDKInitializer (loads the native map engine; here nothing to load).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
