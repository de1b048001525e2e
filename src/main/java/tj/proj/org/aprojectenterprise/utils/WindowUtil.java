/*
 * Reads the screen width in pixels from the activity's resource display metrics.
 */
package tj.proj.org.aprojectenterprise.utils;

import android.app.Activity;

/**
 * Sizes of the screen.
 */
public class WindowUtil {

    public static int getWidthPixels(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
