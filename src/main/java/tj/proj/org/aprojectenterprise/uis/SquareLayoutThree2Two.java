/*
 * Forces a 3:2 box: the width comes from the parent's spec, and the view is re-measured at exactly
 * that width and a height of width*2/3 using integer division. For example, 1080 gives 720. The
 * parent's height spec is ignored.
 */
package tj.proj.org.aprojectenterprise.uis;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayoutThree2Two extends RelativeLayout {

	public SquareLayoutThree2Two(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareLayoutThree2Two(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int childWidthSize = getMeasuredWidth();

		int childHeightSize = getMeasuredHeight();
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec((childWidthSize * 2) / 3, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
