/*
 * Draws a draggable red-and-white dot on its own transparent surface and turns drags on that dot
 * into timestamps. The owner sets the time range, the horizontal margin taken by axis text and a
 * pixels-per-unit value, then calls drawIndicator for each frame; each draw locks the surface,
 * clears it and paints the dot. A touch that lands on the dot reports DOWN, then MOVE and RELEASE
 * with the timestamp under the finger, clamped to the range.
 */
package tj.proj.org.aprojectenterprise.views.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class TimeIndicatorView extends SurfaceView {
    private final float innerCircleRadius = 15;
    private final float outerCircleRadius = 25;
    private final SurfaceHolder holder;
    private float circleCenterX;
    private long startStamp;
    private long endStamp;
    /**
     * Only checked for being positive before drag moves are handled.
     */
    private float intervalSpace;
    /**
     * Full width of the axis text margin; half of it sits at each end of the usable track.
     */
    private float shaftTextOffset;

    private Paint innerPaint, outerPaint; //指标圆的画笔
    private IndicatorOperateCallback callback;
    /**
     * True from a DOWN that hits the dot until UP or CANCEL; it gates the handling of MOVE.
     */
    private boolean isDraggingIndicator;


    public TimeIndicatorView(Context context) {
        this(context, null);
    }

    public TimeIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        holder = getHolder();
        init();
    }

    /**
     * 相关参数初始化
     */
    private void init() {
        //内层小圆的画笔
        innerPaint = new Paint();
        innerPaint.setAntiAlias(true);
        innerPaint.setStyle(Paint.Style.FILL);
        innerPaint.setColor(0xFFFFFFFF);

        //外层大圆的画笔
        outerPaint = new Paint();
        outerPaint.setAntiAlias(true);
        outerPaint.setStyle(Paint.Style.FILL);
        outerPaint.setColor(Color.parseColor("#e22d2d"));

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //固定高度为80像素
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(80, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 指定一定时间区间内指标圆点的移动距离
     */
    public void setStamp(long startStamp, long endStamp) {
        this.startStamp = startStamp;
        this.endStamp = endStamp;
    }

    /**
     * 设置每秒对应的实际像素
     */
    public void setIntervalSpace(float intervalSpace) {
        this.intervalSpace = intervalSpace;
    }

    public void setShaftTextOffset(float shaftTextOffset) {
        this.shaftTextOffset = shaftTextOffset;
    }

    /**
     * 添加SurfaceHolder的回调
     */
    public void addHolderCallBack(SurfaceHolder.Callback back) {
        holder.addCallback(back);
    }

    /**
     * 添加指标操作相关回调
     */
    public void setIndicatorCallback(IndicatorOperateCallback callback) {
        this.callback = callback;
    }

    /**
     * 绘制指标
     */
    public void drawIndicator(float currentCircleCenterX) {
        // Callers pass x relative to the usable track; adding half the text margin moves it into
        // view coordinates, so 0 lands at shaftTextOffset/2.
        circleCenterX = currentCircleCenterX + shaftTextOffset / 2;
        drawIndicatorByCurrentPosition(circleCenterX);
    }

    private float getValueWidth() {
        return getWidth() - shaftTextOffset;
    }

    /**
     * 根据指标指定的位置，重新绘制指标
     */
    private void drawIndicatorByCurrentPosition(float circleCenterX) {
        // lockCanvas returns null when the surface is not available, such as before surfaceCreated
        // or after surfaceDestroyed, and then nothing is drawn.
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) return;
        // The surface is translucent, so clearing it to transparent removes the previous dot
        // instead of painting over it.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        drawIndicatorCircle(canvas, circleCenterX);
        holder.unlockCanvasAndPost(canvas);
    }

    /**
     * 进行指标的重绘
     */
    private void drawIndicatorCircle(Canvas canvas, float circleCenterX) {
        //先绘制大圆
        canvas.drawCircle(circleCenterX, getHeight() / 2.0F, outerCircleRadius, outerPaint);
        //再在大圆内部绘制小圆
        canvas.drawCircle(circleCenterX, getHeight() / 2.0F, innerCircleRadius, innerPaint);
    }

    /**
     * 对指标进行操作处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a callback, touches fall through to the default View handling.
        if (callback == null) return super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The hit test looks only at x, so a touch at any height within the view counts.
                isDraggingIndicator = isIntoIndicatorZone(event.getX());
                if (isDraggingIndicator) {
                    // DOWN carries no time; its timestamp argument is 0.
                    callback.onIndicatorOperate(OperateMode.DOWN, 0);
                    return true;
                }
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_MOVE:
                if (isDraggingIndicator && intervalSpace > 0) {
                    //需要停止绘制
                    refreshIndicatorPosition(event.getX(), OperateMode.MOVE);
                    return true;
                }
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDraggingIndicator) {
                    refreshIndicatorPosition(event.getX(), OperateMode.RELEASE);
                    isDraggingIndicator = false;
                    //需要继续绘制
                    return true;
                }
                return super.onTouchEvent(event);
        }

        return super.onTouchEvent(event);
    }

    private void refreshIndicatorPosition(float x, OperateMode mode) {
        long pauseTime;
        // For example, width 1000 and text margin 100 give a track from x=50 to x=950; x=500 is
        // halfway, so with range 0..1800 the time is 900, while x=20 clamps to 50 and reports
        // startStamp.
        float startEndOffset = shaftTextOffset / 2;
        if (x <= startEndOffset) {
            pauseTime = startStamp;
            callback.onIndicatorOperate(mode, pauseTime);
            x = startEndOffset;
        } else if (x >= getWidth() - startEndOffset) {
            pauseTime = endStamp;
            x = getWidth() - startEndOffset;
            callback.onIndicatorOperate(mode, pauseTime);
        } else {
            circleCenterX = x;
            pauseTime = (long) ((x - startEndOffset) / getValueWidth() * (endStamp - startStamp) + startStamp);
            callback.onIndicatorOperate(mode, pauseTime);
        }
        // The dot is drawn at the clamped x, so it never leaves the track.
        drawIndicatorByCurrentPosition(x);
    }

    private boolean isIntoIndicatorZone(float x) {
        float offset = 5;
        // The hit zone is the dot's outer radius plus 5 px on each side: a dot at 300 accepts x
        // from 270 to 330.
        return x >= (circleCenterX - outerCircleRadius - offset)
                && x <= (circleCenterX + outerCircleRadius + offset);
    }

    public enum OperateMode {
        DOWN, MOVE, RELEASE,
    }

    public interface IndicatorOperateCallback {
        void onIndicatorOperate(OperateMode mode, long pauseTime);
    }
}
