/*
 * Forces a 5:3 box: the view takes its width from the parent's spec, then measures itself and its
 * children at exactly that width and a height of width*3/5. For example, a width of 1080 gives
 * 648. The parent's height spec is ignored for the final size.
 */
package tj.proj.org.aprojectenterprise.uis;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayoutFive2Three extends RelativeLayout {

	public SquareLayoutFive2Three(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareLayoutFive2Three(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize with a default of 0 yields 0 under UNSPECIFIED, so in that case width and
		// height both end up 0.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int childWidthSize = getMeasuredWidth();

		int childHeightSize = getMeasuredHeight();
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec((childWidthSize * 3) / 5, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
