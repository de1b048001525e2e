/*
 * Draws the x axis for the content view: a short tick and a centred text label for each entry of
 * the label list, stepping right by a fixed column width from a translated origin. The owning view
 * sets the margins and column width, then calls drawAxisOnCanvas from its onDraw. The getters
 * report the resulting geometry back, for measuring and for the line renderer. columnNumber counts
 * the gaps between labels, so the axis width runs from the first label to the last.
 */
package tj.proj.org.aprojectenterprise.views.linechar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class AxisRender {

    private static final String TAG = "AxisRender";
    private Paint mTextPaint;
    private Paint mValuePaint;

    private float rightMargin;
    private float leftMargin;
    private float bottomMargin;
    private float columnWidth;
    private int columnNumber;
    private List<String> xLabels = new ArrayList<>();

    public AxisRender() {
        initPaint();
    }

    private void initPaint() {
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(ChartView.DEFAULT_TEXT_SIZE);
        mTextPaint.setColor(ChartView.DEFAULT_COLOR);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mValuePaint = new Paint();
        mValuePaint.setAntiAlias(true);
        mValuePaint.setStrokeWidth(ChartView.DEFAULT_AXIS_WIDTH);
        mValuePaint.setColor(ChartView.DEFAULT_COLOR);
    }

    public void setXLabels(@NonNull List<String> labels){
        this.xLabels = labels;
        // This counts gaps, not labels: 5 labels give 4 columns, and an empty list gives -1.
        columnNumber = xLabels.size() - 1;
    }

    /**
     * Only the x axis is drawn, so the width argument plays no part.
     */
    public void drawAxisOnCanvas(Canvas canvas, int width, int height) {
        drawXAxis(canvas, height);
    }

    private void drawXAxis(Canvas canvas, int height) {
        // Saving here lets restoreToCount undo the initial translate and every per-label translate
        // in one step.
        int saveNumber = canvas.save();
        //平移画布的原点到x轴所在位置[leftMargin, height - 标签高度 - bottomMargin]
        canvas.translate(leftMargin, height - ChartView.DEFAULT_X_LABEL_HEIGHT - bottomMargin);
        // Each pass draws at the local origin and then shifts right by columnWidth, so label i
        // lands at leftMargin + i * columnWidth. With a left margin of 60 and a width of 100, the
        // third label sits at x 260.
        for (int i = 0; i < xLabels.size(); i++) {
            //绘制x轴刻度
            canvas.drawLine(0, 0, 0, ChartView.VALUE_INDICATOR_SIZE, mValuePaint);
            // Subtracting the font's top, which is negative, pushes the baseline down so the text
            // starts just below the end of the tick.
            canvas.drawText(xLabels.get(i), 0, -mTextPaint.getFontMetricsInt().top + ChartView.VALUE_INDICATOR_SIZE, mTextPaint);

            //原点向右移动
            canvas.translate(columnWidth, 0);
        }

        canvas.restoreToCount(saveNumber);
    }

    public float getRightMargin() {
        return rightMargin;
    }

    public void setRightMargin(float rightMargin) {
        this.rightMargin = rightMargin;
    }

    public void setLeftMargin(float leftMargin) {
        this.leftMargin = leftMargin;
    }

    public float getLeftMargin() {
        return leftMargin;
    }

    public float getBottomMargin() {
        return bottomMargin;
    }

    public void setBottomMargin(float bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public void setColumnWidth(float columnWidth) {
        this.columnWidth = columnWidth;
    }

    /**
     * This is the span from the first tick to the last, e.g. 100 * 4 = 400 for five labels.
     */
    public float getAxisWidth() {
        return columnWidth * columnNumber;
    }

    public float getTotalAxisWidth(){
        // The axis width plus both side margins, e.g. 400 + 60 + 60 = 520.
        return getAxisWidth() + rightMargin + leftMargin;
    }

    public float getColumnWidth() {
        return columnWidth;
    }

    public int getColumnNumber() {
        return columnNumber;
    }
}
