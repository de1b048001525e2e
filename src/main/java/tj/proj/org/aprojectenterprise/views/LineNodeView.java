/*
 * Draws a horizontal row of five nodes joined by lines, each node being a stroked ring around a
 * filled circle. A node uses the highlight colour when its flag in selectValue is set and grey
 * otherwise. onMeasure derives both radii from the measured size, and drawNode places the nodes in
 * equal-width slots across the view.
 */
package tj.proj.org.aprojectenterprise.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import tj.proj.org.aprojectenterprise.utils.DensityUtil;

public class LineNodeView extends View {

    private int nodeRadius;
    private int innerNodeRadius;
    private static final int DEFAULT_NODE_COUNT = 5;

    private static final int DEFAULT_NODE_PADDING = 4;
    /**
     * 选中的颜色
     */
    private int selectColor = Color.parseColor("#2fb2e3");
    private int unselectColor = Color.parseColor("#666666");

    private int nodeCount = DEFAULT_NODE_COUNT;
    private int ringPadding = DEFAULT_NODE_PADDING;

    private int width;
    private int height;


    private Paint outSideRingPaint = new Paint();
    private Paint innerRingPaint;

    private Paint linePaint;
    private boolean[] selectValue;

    public LineNodeView(Context context) {
        this(context, null);
    }

    public LineNodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outSideRingPaint.setStyle(Paint.Style.STROKE);
        outSideRingPaint.setAntiAlias(true);

        innerRingPaint = new Paint();
        innerRingPaint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setStrokeWidth(5);
        linePaint.setAntiAlias(true);
        linePaint.setColor(unselectColor);

        // Fixed at nodeCount entries, so only indices 0 to 4 can be set.
        selectValue = new boolean[nodeCount];
    }

    /**
     * @param index    选择索引
     * @param isSelect 是否选择
     */
    public void setSelectIndex(int index, boolean isSelect) {
        // Out-of-range indices are ignored. No redraw is requested here, so a change shows on the
        // next draw.
        if (index < 0 || index >= selectValue.length) {
            return;
        }
        selectValue[index] = isSelect;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        // Half the smaller of the height and the slot width, minus 2dp. Example: width 500 and
        // height 60 give slots of 100, so min(30, 50) = 30 minus 2dp.
        nodeRadius = Math.min(height / 2, width / nodeCount / 2) - DensityUtil.dp2px(getContext(), 2.f);
        // Inner circle is ringPadding pixels smaller. innerRingPaint keeps the default fill style,
        // so it paints a solid disc inside the stroked ring.
        innerNodeRadius = nodeRadius - ringPadding;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawNode(canvas);
    }

    private void drawNode(Canvas canvas) {
        int nodeWidth = width / nodeCount;
        int nodeHeight = height / 2;

        int paddingLeft = nodeWidth / 2;
        int paddingTop = nodeHeight;
        int selectColor = unselectColor;
        for (int i = 0; i < nodeCount; i++) {
            // Slot centre. The line to the next centre is drawn first, so the circles paint over
            // its ends; the last node has no line.
            int centerX = paddingLeft + nodeWidth * i;
            if (i != nodeCount - 1) {
                canvas.drawLine(centerX, paddingTop, centerX + nodeWidth, paddingTop, linePaint);
            }
            selectColor = selectValue[i] ? this.selectColor : unselectColor;
            outSideRingPaint.setColor(selectColor);
            canvas.drawCircle(centerX, paddingTop, nodeRadius, outSideRingPaint);

            innerRingPaint.setColor(selectColor);
            canvas.drawCircle(centerX, paddingTop, innerNodeRadius, innerRingPaint);
        }
    }
}
