/*
 * A vertical LinearLayout that puts its first child at the top and centres its second child
 * horizontally beneath it, overlapping by one pixel. Both measuring and layout throw
 * IllegalStateException when there are fewer than two children.
 */
package tj.proj.org.aprojectenterprise.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class MapInfoWindowLayout extends LinearLayout {

    public MapInfoWindowLayout(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    public MapInfoWindowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    public MapInfoWindowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() < 2) {
            throw new IllegalStateException("Must contain two children at least.");
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The superclass layout runs first so both children have the widths and heights read
        // below. Only the first two children are then repositioned.
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() < 2) {
            throw new IllegalStateException("Must contain two children at least.");
        }

        View layoutOne = getChildAt(0);
        View layoutTwo = getChildAt(1);

        // The shared width is the wider of the two children, and the first child is stretched to
        // it.
        int layoutWidth = layoutOne.getWidth() > layoutTwo.getWidth() ? layoutOne.getWidth() : layoutTwo.getWidth();

        layoutOne.layout(0, 0, layoutWidth, layoutOne.getHeight());
        // Centres the second child, e.g. width 200 and a 120-wide child give a start of 40. Its
        // top is one pixel above the first child's bottom, so the two overlap.
        int layoutTwoStart = Math.abs((layoutWidth - layoutTwo.getWidth()) / 2);
        int layoutTwoTop = layoutOne.getHeight() - 1;
        layoutTwo.layout(layoutTwoStart, layoutTwoTop, layoutTwoStart + layoutTwo.getWidth(), layoutTwoTop + layoutTwo.getHeight());
    }
}
