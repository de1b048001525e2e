/*
 * A container view that inflates line_char_view into itself and holds its y-axis view and
 * line-chart content view. It behaves like ChartView and has the same constant values, and
 * LineChartContentView takes its background colours from here. Label and point data go straight to
 * the content view. Padding is split between both children before a new layout pass.
 */
package tj.proj.org.aprojectenterprise.views.linechar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

import tj.proj.org.aprojectenterprise.R;

public class LineChartView extends FrameLayout {

    public static final int DEFAULT_WIDTH_PADDING = 60;
    public static final int COLUMN_WIDTH_PADDING = 20;
    public static final int DEFAULT_TOP_PADDING = 30;
    public static final int VALUE_INDICATOR_SIZE = 15;
    public static final int DEFAULT_X_LABEL_HEIGHT = 100;
    public static final int DEFAULT_COLOR = Color.WHITE;
    public static final int DEFAULT_INDICATOR_WIDTH = 1;
    public static final int DEFAULT_AXIS_WIDTH = 1;
    public static final int DEFAULT_TEXT_SIZE = 36;
    public static final int DEFAULT_ROW_HEIGHT = 80;
    public static final int TOTAL_ROW = 5;
    /**
     * The fill colour of the plot box drawn by LineChartContentView; the next constant is its
     * outline colour.
     */
    public static final int CONTENT_BG_COLOR = Color.parseColor("#0d3c5a");
    public static final int CONTENT_RECT_STROKE_COLOR = Color.parseColor("#226087");

    private YAxisView yAxisView;
    private LineChartContentView contentView;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        // A default style attribute of 0 means no theme attribute provides defaults.
        this(context, attrs, 0);
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateRootView();
    }

    private void inflateRootView() {
        inflate(getContext(), R.layout.line_char_view, this);
        contentView = (LineChartContentView) findViewById(R.id.lineCharContentView);
        yAxisView = (YAxisView) findViewById(R.id.yAxisView);
        // These defaults give the content view left and right margins of 60, a top of 30 and a
        // bottom of 0, taken from unitHeight.
        setValueViewPadding(30, 30, 10, 0, 60, 60);
    }

    public void setXLabelsAndValues(List<String> labels, List<LineCharPoint> values) {
        contentView.setXLabelsAndValues(labels, values);
    }

    /**
     * bottomPaddingValue reaches only the y-axis view; the content view uses unitHeight as its
     * bottom padding.
     */
    public void setValueViewPadding(int yValueWidth, int topPaddingValue, int bottomPaddingValue
            , int unitHeight, int leftPadding, int rightPadding) {
        yAxisView.setViewPadding(yValueWidth, topPaddingValue, bottomPaddingValue, unitHeight);
        contentView.setViewPadding(leftPadding, topPaddingValue, rightPadding, unitHeight);
        // Both children's measured sizes depend on these values, so a new layout is requested.
        requestLayout();
    }

}
