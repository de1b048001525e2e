/*
 * Shows styled toasts and decodes down-sampled bitmaps. The three toast overloads all end in the
 * six-argument version. It replaces the default toast view with a centred, semi-transparent
 * coloured bar that holds white 14dp text and an icon on the left. The shorter overloads fill in
 * black at alpha 140 and, unless an icon is given, the pop_ico mipmap. The thumbnail method reads
 * an image's bounds first, then decodes it again with a sample size derived from the requested
 * limits.
 */
package tj.proj.org.aprojectenterprise.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import tj.proj.org.aprojectenterprise.R;

public class LoginUtils {

    public static void showToastMessage(final Activity act , String msg, int yoffset) {
        showToastMessage(act,msg,yoffset, Color.BLACK,140,R.mipmap.pop_ico);
    }

    public static void showToastMessage(final Activity act, int iconRid ,String msg, int yoffset) {
        showToastMessage(act,msg,yoffset,Color.BLACK,140,iconRid);
    }
    /**
     * Because of the TOP gravity, yoffset is measured down from the top of the screen. alpha is
     * applied to the background drawable, so 0 is fully clear and 255 is opaque.
     */
    public static void showToastMessage(final Activity act , String msg, int yoffset,int color,int alpha,int iconRid) {
        Toast toast = Toast.makeText(act, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, yoffset);
        LinearLayout toast_layout = new LinearLayout(act);
        toast_layout.setGravity(Gravity.CENTER);
        // The minimum width is four fifths of the screen width, with the integer division done
        // first: 1080 px gives 1080/5*4 = 864 px.
        toast_layout.setMinimumWidth(WindowUtil.getWidthPixels(act)/5*4);
        toast_layout.setMinimumHeight(DensityUtil.dp2px(act,50));
        toast_layout.setBackgroundColor(color);
        toast_layout.getBackground().setAlpha(alpha);
        TextView textView = new TextView(act);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        textView.setTextColor(Color.WHITE);
        textView.setText(msg);
        // The icon is drawn at its intrinsic size to the left of the text.
        textView.setCompoundDrawablesWithIntrinsicBounds(act.getResources().getDrawable(iconRid),null,null,null);
        toast_layout.addView(textView);
        toast.setView(toast_layout);
        toast.show();
    }






    /**
     * Returns null for a null or empty path. maxHeight and maxWidth must be nonzero, because they
     * are used as integer divisors.
     */
    public static Bitmap createImageThumbnail(String filePath, int maxHeight, int maxWidth) {
        if(TextUtils.isEmpty(filePath)){
            return null;
        }
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // 载入原图片bounds信息，而不是把整张图片载入进内存
        BitmapFactory.decodeFile(filePath, options);
        int origianlHeight = options.outHeight;
        int origianlWidth = options.outWidth;
        int heightScale = origianlHeight / maxHeight;
        int widthScale = origianlWidth / maxWidth;

        // Example: an image 3000 px high and 4000 px wide with limits of 800 by 800 gives scales 3
        // and 5. The smaller value, 3, is used, so the decoded image stays at least as large as
        // the limit on the side nearer to it. An image smaller than the limits gives a scale of 0.
        options.inSampleSize = heightScale <= widthScale ? heightScale : widthScale;//选用较小的采样比例
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(filePath, options);
        return bitmap;
    }
}
