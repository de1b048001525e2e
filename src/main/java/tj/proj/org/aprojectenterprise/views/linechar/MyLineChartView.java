/*
 * A line chart on the hellocharts AbstractChartView that shows two series, one as points and one
 * as a cubic line, plus a vertical marker line the user places by tapping. The full point lists
 * are handed over in advance. On each scroll computation and each touch event, lazyLoadLine copies
 * only the points from the viewport's left index to 30 past its right index into the chart data.
 * computeStartX keeps the marker at its tapped position as the viewport pans or zooms, measuring
 * from the viewport left recorded at the tap. A tap without movement reports the nearest x unit
 * and the pixel position to the registered listener.
 */
package tj.proj.org.aprojectenterprise.views.linechar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.listener.DummyLineChartOnValueSelectListener;
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.ChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SelectedValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.provider.LineChartDataProvider;
import lecho.lib.hellocharts.renderer.LineChartRenderer;
import lecho.lib.hellocharts.view.AbstractChartView;

import tj.proj.org.aprojectenterprise.R;

public class MyLineChartView extends AbstractChartView implements LineChartDataProvider {
    private static final String TAG = "LineChartView";
    /**
     * setScaleX sizes the viewport as xLabelCounts of these spans times the scale factor, 3 * 120
     * * scaleX units.
     */
    public static final int HALF_HOUR_SPAN = 120;

    protected LineChartData data;
    protected LineChartOnValueSelectListener onValueTouchListener = new DummyLineChartOnValueSelectListener();
    private Paint mPaint;
    /**
     * The marker's x in pixels at the current zoom, measured without the pan since the last tap.
     */
    private float mAxisX;
    private List<PointValue> mOilPointValues;
    private List<PointValue> mSpeedPointValues;
    /**
     * The viewport left at the last tap; computeMoveX measures the pan from this value.
     */
    private float mActionUpLeft;
    private float mCurrLeft;
    /**
     * The viewport width seen on the previous computeStartX call; its ratio to the current width
     * gives the zoom change.
     */
    private float mCurrViewportWidth;
    private float mWidth;
    private int verticalLineWidth = 3;
    private int xLabelCounts = 3;
    private float mScale;
    /**
     * Starting at -10 puts the marker left of the visible area until the first tap.
     */
    private float mStartX = -10;
    private OnLineChartViewTouchListener mOnLineChartViewTouchListner;
    private Context mContext;
    private int mScaleX = 1;
    private boolean isMoved = false;

    public MyLineChartView(Context context) {
        this(context, null);
    }

    public MyLineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyLineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        load();
        // Dummy data is installed so that data is not null before real lines are set.
        setLineChartData(LineChartData.generateDummyData());
    }


    private void load() {
        mPaint = new Paint();
        mPaint.setColor(getResources().getColor(R.color.green));
        mPaint.setStrokeWidth(verticalLineWidth);
        setChartRenderer(new LineChartRenderer(mContext, this, this) {
            @Override
            public void draw(Canvas canvas) {
                super.draw(canvas);
                // With no lines, or an empty first line, six grey guide lines are drawn in place
                // of the marker. The colour is set back to green afterwards because mPaint is
                // shared with the marker.
                if (data.getLines() == null || data.getLines().get(0).getValues().size() == 0) {
                    mPaint.setColor(getResources().getColor(R.color.char_line_gray));
                    for (int i = 0; i < 6; i++) {
                        // Guide i sits at i * (height / 6 - 8) + 12, using integer division: a
                        // height of 600 gives a step of 92 and lines at 12, 104 and so on up to
                        // 472.
                        canvas.drawLine(0, (float) (i * (getHeight() / 6 - 8) + 12), getWidth(), (float) (i * (getHeight() / 6 - 8) + 12), mPaint);
                    }
                    mPaint.setColor(getResources().getColor(R.color.green));
                } else {
                    canvas.drawLine(mStartX, 0, mStartX, getHeight(), mPaint);
                }
            }
        });

        // This is the starting point for the zoom ratio that computeStartX works out.
        mCurrViewportWidth = getCurrentViewport().width();
    }

    /**
     * 设置坐标点数据
     */
    public void setOilPointValues(List<PointValue> oilPointValues) {
        this.mOilPointValues = oilPointValues;
    }

    /**
     * 设置坐标点数据
     */
    public void setSpeedPointValues(List<PointValue> speedPointValues) {
        this.mSpeedPointValues = speedPointValues;
    }

    /**
     * 滚动时更新竖线位置并重新加载可见区域的数据
     */
    @Override
    public void computeScroll() {
        // computeStartX runs first because its computeMoveX refreshes mCurrLeft, which
        // lazyLoadLine then reads as the left index.
        computeStartX();
        lazyLoadLine();
        super.computeScroll();
    }

    /**
     * 计算竖线StartX
     * = （逻辑距离 * 缩放比例）+ 滑动距离
     */
    private void computeStartX() {

            // The zoom ratio since the last call: a viewport that narrows from 360 to 180 units
            // gives 2, so a marker 100 px in becomes 200 px before the pan is added.
            mScale = mCurrViewportWidth / getCurrentViewport().width();
            mStartX = (mAxisX * mScale) + computeMoveX();
            // Storing the current width and the rescaled mAxisX makes the ratio incremental, so
            // calls with no zoom in between give a scale of 1.
            mCurrViewportWidth = getCurrentViewport().width();
            mAxisX = mAxisX * mScale;

    }

    /**
     * 计算窗口横向滑动-修改跟随窗口,竖线右移；
     * 即：竖线逻辑X不变，跟着向右移动
     * @return 滑移的距离
     */
    private float computeMoveX() {
        mWidth = getCurrentViewport().width();
        mCurrLeft = getCurrentViewport().left;
        // The pan in pixels: the viewport shift since the tap, converted at the pixels-per-unit
        // rate with 20 px left out. Example: a tap at left 0, now at left 30, width 360, view 380
        // gives (0 - 30) / 360 * 360 = -30.
        return ((mActionUpLeft - mCurrLeft) / mWidth * (getWidth() - 20));

    }

    /**
     * 设置X轴初始刻度
     */
    public void setScaleX(int scaleX) {
        mScaleX = scaleX;
        Viewport v = getCurrentViewport();
        // The viewport runs from 0 to 3 * 120 * scaleX units and keeps the maximum viewport's top
        // with a bottom of 0; a scaleX of 2 gives 720 units.
        v.set(0, getMaximumViewport().top, xLabelCounts * HALF_HOUR_SPAN * scaleX, 0);
        setCurrentViewport(v);
    }

    private void lazyLoadLine() {
        // Viewport units are used directly as list indices, one point per unit.
        int bitmapIndexL = (int) mCurrLeft;
        int bitmapIndexR = (int) getCurrentViewport().right;
        List<PointValue> list1 = new ArrayList();
        List<PointValue> list2 = new ArrayList();
        int count = bitmapIndexL;
        //在可见区域右侧多加载30个点
        for (int i = bitmapIndexL; i <= bitmapIndexR + 30; i++) {
            if (count > 30) {
                count -= 30;
            }
            // The loop stops before index 60 * 24 * 4 = 5760, whatever the viewport covers.
            if (i >= 60 * 24 * 4) {
                break;
            }
            list1.add(mOilPointValues.get(i));
            list2.add(mSpeedPointValues.get(i));
        }

        List<Line> lines = new ArrayList<>();
        // The whole line list is replaced on every call: the first series is orange points and the
        // second is a blue cubic line.
        lines.add(getLine(list1, getResources().getColor(R.color.orange), false));
        lines.add(getLine(list2, getResources().getColor(R.color.blue), true));
        getLineChartData().setLines(lines);
    }

    /**
     * isSpeed switches between two styles: true gives a connected cubic line without points, and
     * false gives points with no connecting lines.
     */
    private Line getLine(List<PointValue> list1, int color, boolean isSpeed) {
        Line line = new Line(list1).setColor(color);
        line.setHasLines(isSpeed);//设置是否有直线。若无直线，设置setHasPoints(true)可绘制小圆点
        line.setShape(ValueShape.CIRCLE);//设置折线上点的形状CIRCLE绘制圆点//SQUARE绘制正方形
        line.setPointRadius(1);//点的半径大小
        line.setStrokeWidth(1);//线条宽度
        line.setCubic(isSpeed);//是否顶点间以曲线过渡
        line.setHasPoints(!isSpeed);
        return line;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // A move within the gesture stops the next ACTION_UP from counting as a tap.
                isMoved = true;
                break;
            case MotionEvent.ACTION_UP:
                if(!isMoved){
                    // Pixels per viewport unit across the current viewport width, e.g.
                    // (380 - 20) / 360 = 1 px per unit.
                    float axisXUnitLen = (float) (getWidth() - 20) / getCurrentViewport().width();//坐标轴单位长度
                    // This rounds the touch to the nearest unit, e.g. left 0, x 95.6 and 1 px per
                    // unit give (int) 96.1 = 96.
                    int value = (int) (getCurrentViewport().left + (event.getX() / axisXUnitLen) + 0.5f);
                    setLineAxisX(event.getX());
                    // Recording the viewport left here makes computeMoveX measure later pans from
                    // this tap.
                    mActionUpLeft = getCurrentViewport().left;
                    if (mOnLineChartViewTouchListner != null) {
                        mOnLineChartViewTouchListner.onTouch(value, event.getX());
                    }
                }
                // The flag is cleared on every ACTION_UP, so each gesture starts fresh.
                isMoved = false;
                break;
            default:
                break;
        }
        // This runs for every event, including ACTION_DOWN, before the base class handles
        // scrolling, zooming and value selection.
        lazyLoadLine();
        return super.onTouchEvent(event);
    }

    public void setOnLineChartViewTouchListener(OnLineChartViewTouchListener listener) {
        this.mOnLineChartViewTouchListner = listener;
    }

    /**
     * 数值点接口，实现竖线跟随点击
     */
    public interface OnLineChartViewTouchListener {
        void onTouch(int position, float xPosition);
    }

    /**
     * 点击的竖线
     */
    public void setLineAxisX(float position) {
        // The pixel position is stored and a redraw is posted for the next animation frame.
        mAxisX = position;
        ViewCompat.postInvalidateOnAnimation(MyLineChartView.this);
    }
    public void setVerticalLineWidth(int size){
        this.verticalLineWidth = size;
    }

    @Override
    public LineChartData getLineChartData() {
        return data;
    }

    @Override
    public void setLineChartData(LineChartData data) {
        // A null argument is replaced with dummy data, so data is never null.
        if (data == null) {
            this.data = LineChartData.generateDummyData();
        } else {
            this.data = data;
        }

        super.onChartDataChange();
    }

    @Override
    public ChartData getChartData() {
        return data;
    }

    @Override
    public void callTouchListener() {
        // The selection's first index picks the line and its second index picks the point in that
        // line.
        SelectedValue selectedValue = chartRenderer.getSelectedValue();
        if (selectedValue.isSet()) {
            PointValue point = data.getLines().get(selectedValue.getFirstIndex()).getValues()
                    .get(selectedValue.getSecondIndex());
            onValueTouchListener.onValueSelected(selectedValue.getFirstIndex(), selectedValue.getSecondIndex(), point);
        } else {
            onValueTouchListener.onValueDeselected();
        }
    }

    public LineChartOnValueSelectListener getOnValueTouchListener() {
        return onValueTouchListener;
    }

    public void setOnValueTouchListener(LineChartOnValueSelectListener touchListener) {
        // A null listener is ignored, so the current listener, at first the dummy one, stays in
        // place.
        if (null != touchListener) {
            this.onValueTouchListener = touchListener;
        }
    }
}
