/*
 * A container view that inflates line_char_view into itself and connects its y-axis view with its
 * line-chart content view. It also holds the shared layout constants that AxisRender and
 * LineChartContentView read: text size, row height and count, label band height and colours. Data
 * given to setXLabelsAndValues goes straight to the content view. Padding changes are split
 * between both children and then start a new layout pass.
 */
package tj.proj.org.aprojectenterprise.views.linechar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

import tj.proj.org.aprojectenterprise.R;

public class ChartView extends FrameLayout {

    public static final int DEFAULT_WIDTH_PADDING = 60;
    //每列宽度在文字宽度之外的留白
    public static final int COLUMN_WIDTH_PADDING = 20;
    public static final int DEFAULT_TOP_PADDING = 30;
    //刻度线长度
    public static final int VALUE_INDICATOR_SIZE = 15;
    /**
     * The height of the band below the plot that is kept for x labels; the content view subtracts
     * it when drawing the background and the line.
     */
    public static final int DEFAULT_X_LABEL_HEIGHT = 100;
    public static final int DEFAULT_COLOR = Color.WHITE;
    public static final int DEFAULT_INDICATOR_WIDTH = 1;
    //刻度线宽度
    public static final int DEFAULT_AXIS_WIDTH = 1;
    public static final int DEFAULT_TEXT_SIZE = 36;
    public static final int DEFAULT_ROW_HEIGHT = 80;
    /**
     * The content view's measured plot height is TOTAL_ROW rows of DEFAULT_ROW_HEIGHT, 5 * 80 =
     * 400.
     */
    public static final int TOTAL_ROW = 5;
    public static final int CONTENT_BG_COLOR = Color.parseColor("#0d3c5a");
    public static final int CONTENT_RECT_STROKE_COLOR = Color.parseColor("#226087");


    private YAxisView yAxisView;
    private LineChartContentView contentView;

    public ChartView(Context context) {
        this(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateRootView();
    }

    private void inflateRootView() {
        inflate(getContext(), R.layout.line_char_view, this);
        contentView = (LineChartContentView) findViewById(R.id.lineCharContentView);
        yAxisView = (YAxisView) findViewById(R.id.yAxisView);
        // Default padding is applied right after inflation, so both children have margins before
        // their first measure: y-value width 30, top 30, bottom 10, unit height 0, left and right
        // 60.
        setValueViewPadding(30, 30, 10, 0, 60, 60);
    }

    public void setXLabelsAndValues(List<String> labels, List<LineCharPoint> values) {
        contentView.setXLabelsAndValues(labels, values);
    }

    /**
     * topPaddingValue goes to both children so their plot areas start at the same height.
     * unitHeight becomes the content view's bottom padding, while bottomPaddingValue reaches only
     * the y-axis view.
     */
    public void setValueViewPadding(int yValueWidth, int topPaddingValue, int bottomPaddingValue
            , int unitHeight, int leftPadding, int rightPadding) {
        yAxisView.setViewPadding(yValueWidth, topPaddingValue, bottomPaddingValue, unitHeight);
        contentView.setViewPadding(leftPadding, topPaddingValue, rightPadding, unitHeight);
        // The content view's measured height and axis width depend on these paddings, so a new
        // layout is needed.
        requestLayout();
    }

}
