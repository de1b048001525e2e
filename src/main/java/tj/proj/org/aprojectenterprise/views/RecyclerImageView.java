package tj.proj.org.aprojectenterprise.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView for large uncached images: it skips drawing once its bitmap has been recycled instead
 * of failing with "trying to use a recycled bitmap".
 */
public class RecyclerImageView extends ImageView {
	public RecyclerImageView(Context context) {
		super(context);
	}

	public RecyclerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// A recycled bitmap cannot be drawn, so this frame stays blank instead of throwing. A null
		// bitmap still goes to super.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null
				&& ((BitmapDrawable) drawable).getBitmap().isRecycled()) {
			return;
		}
		super.onDraw(canvas);
	}
}
