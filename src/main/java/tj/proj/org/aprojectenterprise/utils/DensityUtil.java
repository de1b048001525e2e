package tj.proj.org.aprojectenterprise.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

/**
 * Conversions between dp/sp and pixels.
 */
public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 rounds positive results to the nearest pixel: 1dp at density 1.5 gives 2,
        // 14dp gives 21.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * Height of the status bar: the top of the window's visible frame.
     */
    public static int getStatusHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }
}
