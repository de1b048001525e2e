// Stand-in for the Baidu map SDK: BitmapDescriptorFactory (marker images; only a given bitmap is kept, nothing is drawn).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        // Keeps no image, while the SDK loads the resource.
        return new BitmapDescriptor(null);
    }

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(null);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }
}
