/*
 * The plot area, which paints a background box, the x axis and the data line. Labels and points
 * arrive through setXLabelsAndValues, and the labels set the column count in AxisRender. onMeasure
 * then either stretches the columns to fill the offered width or asks for a wider exact width when
 * they do not fit. onDraw hands off to AxisRender and LineRender, passing them the margins and
 * column width held in AxisRender so both renderers share one geometry. For that reason
 * setViewPadding has to update AxisRender as well as this view's fields.
 */
package tj.proj.org.aprojectenterprise.views.linechar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.List;

public class LineChartContentView extends View {
    private static final String TAG = "LineChartContentView";
    private List<LineCharPoint> values;
    private static final int DEFAULT_PADDING = 60;

    private int leftPadding = DEFAULT_PADDING;
    private int rightPadding = DEFAULT_PADDING;
    private int topPadding;
    private int bottomPadding;

    private AxisRender axisRender;
    private LineRender lineRender;
    private Paint bgPaint;
    private float columnWidth;


    /**
     * The other constructors chain here, so initRender runs once on every construction path.
     */
    public LineChartContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRender();
    }

    public LineChartContentView(Context context) {
        this(context, null);
    }

    public LineChartContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initRender() {
        bgPaint = new Paint();
        axisRender = new AxisRender();
        axisRender.setRightMargin(rightPadding);
        axisRender.setLeftMargin(leftPadding);
        lineRender = new LineRender();

        Paint p = new Paint();
        p.setTextSize(ChartView.DEFAULT_TEXT_SIZE);
        // The base column width is the pixel width of a five-character time string at chart text
        // size, plus 20, so a label of that length fits in one column.
        columnWidth = p.measureText("10:00") + ChartView.COLUMN_WIDTH_PADDING;
    }

    public void setXLabelsAndValues(List<String> labels, List<LineCharPoint> values) {
        // values is stored even when labels is null, but in that case the axis, column width and
        // layout stay as they were.
        this.values = values;
        setXLabels(labels);
    }

    private void setXLabels(List<String> labels) {
        if (labels == null) return;
        axisRender.setXLabels(labels);
        // This resets the width to the measured base, dropping any width stretched by an earlier
        // onMeasure.
        axisRender.setColumnWidth(columnWidth);
        // A new label count changes the width needed, so the view must be measured again before it
        // redraws.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBg(canvas);
        axisRender.drawAxisOnCanvas(canvas, getWidth(), getHeight());
        // The line's height is the view height minus the label band; LineRender then subtracts the
        // top padding and bottom margin, so the line covers the same vertical range as the
        // background box.
        lineRender.drawLine(canvas, getWidth(), axisRender.getLeftMargin(), axisRender.getRightMargin(),
                topPadding, axisRender.getBottomMargin(), getHeight() - ChartView.DEFAULT_X_LABEL_HEIGHT,
                axisRender.getColumnWidth(), values);
    }

    private void drawBg(Canvas canvas) {
        // The colours come from LineChartView, whose constants hold the same values as
        // ChartView's.
        bgPaint.setColor(LineChartView.CONTENT_BG_COLOR);
        bgPaint.setStyle(Paint.Style.FILL);
        // The fill covers the full width, down to the top of the label band less the bottom
        // padding.
        canvas.drawRect(0, 0, getWidth(), getHeight() - ChartView.DEFAULT_X_LABEL_HEIGHT - bottomPadding, bgPaint);

        bgPaint.setColor(LineChartView.CONTENT_RECT_STROKE_COLOR);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(3);
        // The same area is outlined with a 3-pixel stroke in a second colour, starting one pixel
        // in at the top and left.
        canvas.drawRect(1, 1, getWidth(), getHeight() - ChartView.DEFAULT_X_LABEL_HEIGHT - bottomPadding, bgPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int columnNumber = axisRender.getColumnNumber();
        // The width needed for all columns plus the side margins, e.g. 4 columns of 110 with
        // margins of 60 + 60 needs 560.
        int needWidth = (int)(columnWidth * columnNumber + axisRender.getRightMargin() + axisRender.getLeftMargin());
        Log.i(TAG, "--width-->" + widthSize);
        Log.i(TAG, "--need width-->" + needWidth);
        //若坐标轴需要的宽度不足以铺满内容view，以column为单位平均分配所有内容宽度
        if (columnNumber > 0 && needWidth < widthSize) {
            Log.i(TAG, "--average by column--width-->");
            Log.i(TAG, "--columnWidth-->" + columnWidth + "--columnNumber-->" + columnNumber);
            //将所有的超出部分进行平均分配到column上面，重新给予column一些宽度区域
            float newColumnWidth = (widthSize - axisRender.getRightMargin() - axisRender.getLeftMargin()) / (float)columnNumber;
            axisRender.setColumnWidth(newColumnWidth);
        } else if(needWidth > widthSize) {
            Log.i(TAG, "--width not enough-->");
            // When the columns do not fit, the view asks for exactly the width it needs instead of
            // shrinking the columns.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(needWidth, MeasureSpec.EXACTLY);
        }
        // The height ignores the incoming spec: top padding + 100 + 5 * 80 + bottom padding, e.g.
        // 30 + 100 + 400 + 0 = 530.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(topPadding + ChartView.DEFAULT_X_LABEL_HEIGHT
                + ChartView.DEFAULT_ROW_HEIGHT * ChartView.TOTAL_ROW + bottomPadding, MeasureSpec.EXACTLY));
    }

    /**
     * No layout is requested here; the container calls requestLayout after this.
     */
    public void setViewPadding(int leftPadding, int topPadding, int rightPadding, int bottomPadding) {
        this.topPadding = topPadding;
        this.bottomPadding = bottomPadding;
        this.rightPadding = rightPadding;
        this.leftPadding = leftPadding;
        axisRender.setLeftMargin(leftPadding);
        axisRender.setRightMargin(rightPadding);
        axisRender.setBottomMargin(bottomPadding);
    }
}
