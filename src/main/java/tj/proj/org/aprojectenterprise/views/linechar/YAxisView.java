/*
 * Draws a fixed y-axis for a line chart using shared ChartView constants. onMeasure sizes the view
 * from the widest label and the padding given to setViewPadding. onDraw paints the axis line, one
 * tick per row boundary and a percentage label beside each. The measured height is built from the
 * same topPadding, row height and row count the drawing uses, which is why setViewPadding asks for
 * both relayout and redraw.
 */
package tj.proj.org.aprojectenterprise.views.linechar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 折线图左侧固定的y轴：TOTAL_ROW行，每行DEFAULT_ROW_HEIGHT，刻度为占比(0%~100%)，
 * 与LineChartContentView的绘图区上下对齐
 */
public class YAxisView extends View {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int yValueWidth, topPadding, bottomPadding, unitHeight;

    public YAxisView(Context context) {
        this(context, null);
    }

    public YAxisView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YAxisView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setTextSize(ChartView.DEFAULT_TEXT_SIZE);
        textPaint.setColor(ChartView.DEFAULT_COLOR);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        linePaint.setStrokeWidth(ChartView.DEFAULT_AXIS_WIDTH);
        linePaint.setColor(ChartView.DEFAULT_COLOR);
    }

    /**
     * @param yValueWidth 文字右侧到轴线的留白
     * @param unitHeight  绘图区下方的留白(与内容视图的下边距一致)
     */
    public void setViewPadding(int yValueWidth, int topPadding, int bottomPadding, int unitHeight) {
        this.yValueWidth = yValueWidth;
        this.topPadding = topPadding;
        this.bottomPadding = bottomPadding;
        this.unitHeight = unitHeight;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width fits the widest label, "100%", plus the label gap and the tick length.
        int width = (int) (textPaint.measureText("100%") + yValueWidth + ChartView.VALUE_INDICATOR_SIZE);
        // Adds the x-label band and unitHeight below the rows so the total height matches a
        // content view built from the same values.
        int height = topPadding + ChartView.DEFAULT_ROW_HEIGHT * ChartView.TOTAL_ROW
                + ChartView.DEFAULT_X_LABEL_HEIGHT + unitHeight;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(LineChartView.CONTENT_BG_COLOR);
        // The axis sits on the last pixel column, at the right edge next to the chart content.
        float axisX = getWidth() - 1;
        float bottom = topPadding + ChartView.DEFAULT_ROW_HEIGHT * ChartView.TOTAL_ROW;
        canvas.drawLine(axisX, topPadding, axisX, bottom, linePaint);
        // Half of ascent plus descent; subtracting it centres each label vertically on its tick.
        float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;
        // Draws TOTAL_ROW+1 ticks from bottom to top. Labels use integer division: 4 rows give 0%,
        // 25%, 50%, 75%, 100%, while 3 rows give 0%, 33%, 66%, 100%.
        for (int i = 0; i <= ChartView.TOTAL_ROW; i++) {
            float y = bottom - i * ChartView.DEFAULT_ROW_HEIGHT;
            canvas.drawLine(axisX - ChartView.VALUE_INDICATOR_SIZE, y, axisX, y, linePaint);
            // Labels are right-aligned half the gap left of the tick. The max() keeps the top
            // label from being cut off above the view when topPadding is small.
            canvas.drawText(i * 100 / ChartView.TOTAL_ROW + "%", axisX - ChartView.VALUE_INDICATOR_SIZE - yValueWidth / 2.0F,
                    Math.max(y - textOffset, -textPaint.ascent()), textPaint);
        }
    }
}
