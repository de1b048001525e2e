/*
 * Draws a round countdown button and can let the user drag it around inside its parent. While the
 * timer runs, the inner disc fills as a pie and the outer ring sweeps as a stroke. start() resets
 * the counters and calls setProgress, which posts mRunnable every progressStep ms; each tick bumps
 * count and calls setProgress again. setProgress redraws, re-enables the view once count reaches
 * enableCount, and at autoRefreshCount restarts the cycle and notifies the auto-refresh listener.
 * A drag scrolls the parent and dims every paint in onDraw.
 */
package tj.proj.org.aprojectenterprise.views.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.utils.DensityUtil;

/**
 * 可以点击、自动倒计时定时器、滑动的按钮
 */
public class AutoRefreshProgressButton extends View {

    /**
     * Fired each time a cycle reaches autoRefreshProgress, after start() has already restarted the
     * timer from its first step.
     */
    public interface OnAutoRefreshListener {
        void OnAutoRefresh();
    }

    /**
     * Gets clicks passed on by clickListener once start() has restarted the timer; it only takes
     * effect through setViewClickListener.
     */
    public interface OnViewClickListener {
        void OnViewClick(View view);
    }

    private final String TAG = "AutoRefreshProgressView";

    private int mStrokeColor; //外环颜色
    private int mStrokeHintColor; //外环辅助颜色
    private int mDisableFillColor; //禁用按钮圆内部填充颜色
    private int mEnableFillColor; //可用按钮圆内部填充颜色
    private float mStrokeWidth; //线条粗细
    private Paint mStrokePaint; //外环画笔
    private Paint mPaint; //内周圆画笔
    private Paint outRingPaint; //外圆白色圆画笔
    private RectF rect = new RectF();

    /**
     * Elapsed milliseconds being shown; setProgress always sets it to count * progressStep. It
     * stays 0 until the timer first runs, and then onDraw draws only the background, hint ring and
     * text.
     */
    private int mProgress; //当前时间
    private int enableProgress; //按钮可用的时间上限
    private int autoRefreshProgress; //刷新的时间上限
    private int progressStep; //倒计时间隔

    private String mText = ""; //文字
    private int mTextColor; //文字颜色
    private float mTextSize; //文字大小
    Rect bounds = new Rect(); //文字范围
    Paint mTextPaint = new Paint(); //文字画笔

    private final int DRAGGING_ALPHA = 40;
    /**
     * Timer steps elapsed; reset() sets it to 1, not 0, so the first frame after start() already
     * shows one step.
     */
    private int count; //倒计时次数
    private int autoRefreshCount; //刷新倒计时上限
    private int enableCount; //按钮可用的倒计时上限
    /**
     * 1dp in pixels, computed once in the constructor; it is the gap between the view edge and the
     * stroke ring.
     */
    private final int OUT_RING_SIZE;

    private OnViewClickListener viewClickListener;
    private OnAutoRefreshListener autoRefreshListener;
    /**
     * Restarts the countdown before passing the click on. start() disables the view, and a
     * disabled View performs no clicks, so the next click can only come after enableCount steps.
     */
    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            start();
            if (viewClickListener != null)
                viewClickListener.OnViewClick(view);
        }
    };

    public AutoRefreshProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        count = 0;
        enableCount = 0;
        OUT_RING_SIZE = DensityUtil.dp2px(getContext(), 1f);
        initAttrs(context, attrs);
        initVariable();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AutoRefreshProgressButton, 0, 0);
        mStrokeWidth = typedArray.getDimension(R.styleable.AutoRefreshProgressButton_circle_stroke_width, 2);
        mStrokeColor = typedArray.getColor(R.styleable.AutoRefreshProgressButton_circle_stroke_color, 0xFFFFFFFF);
        mStrokeHintColor = typedArray.getColor(R.styleable.AutoRefreshProgressButton_circle_stroke_hint_color, 0xFFFFFFFF);
        mDisableFillColor = typedArray.getColor(R.styleable.AutoRefreshProgressButton_circle_disable_fill_color, 0xFFFFFFFF);
        mEnableFillColor = typedArray.getColor(R.styleable.AutoRefreshProgressButton_circle_enable_fill_color, 0xFFFFFFFF);
        // Durations and the step are milliseconds, as postDelayed uses them. The defaults give
        // 30000 / 100 = 300 steps before the button re-enables and 120000 / 100 = 1200 steps per
        // refresh cycle.
        enableProgress = typedArray.getInteger(R.styleable.AutoRefreshProgressButton_circle_enable_progress, 30 * 1000);
        autoRefreshProgress = typedArray.getInteger(R.styleable.AutoRefreshProgressButton_auto_refresh_progress, 120 * 1000);
        progressStep = typedArray.getInteger(R.styleable.AutoRefreshProgressButton_circle_progress_step, 100);
        mProgress = 0;

        mText = typedArray.getString(R.styleable.AutoRefreshProgressButton_circle_text);
        if (mText == null) {
            mText = "";
        }
        // The default 0xFF333333 is an opaque dark grey, used unless a color is set in XML.
        mTextColor = typedArray.getColor(R.styleable.AutoRefreshProgressButton_circle_text_color, 0xFF333333);
        mTextSize = typedArray.getDimension(R.styleable.AutoRefreshProgressButton_circle_text_size, getResources().getDimension(R.dimen.txt_size_middle));

        typedArray.recycle();
    }

    private void initVariable() {
        //外环画笔
        mStrokePaint = new Paint();
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(mStrokeWidth);

        //内部圆画笔
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        //外圆白色圆画笔
        outRingPaint = new Paint();
        outRingPaint.setAntiAlias(true);
        outRingPaint.setColor(0xFFFFFFFF);
        outRingPaint.setStyle(Paint.Style.FILL);
    }

    public void setOutRingColor(int color) {
        outRingPaint.setColor(color);
        mPaint.setAlpha(isDragging ? DRAGGING_ALPHA : 255);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Assumes a square view, taking the centre from the width for both axes. With width 100,
        // stroke 4 and OUT_RING_SIZE 3, currRadius is 50, the stroke ring is centred at radius 43
        // and the inner disc reaches 41, the stroke's inner edge.
        float currRadius = (float) getWidth() / 2;
        float outRadius = currRadius - mStrokeWidth - OUT_RING_SIZE;
        float innerRadius = outRadius - mStrokeWidth / 2f;

        //绘制外环的圆点
        canvas.drawCircle(currRadius, currRadius, (float) getWidth() / 2, outRingPaint);
        //绘制左边按钮内部灰色圆点
        mPaint.setColor(mDisableFillColor);
        // The Paint objects are reused across frames, so each one is dimmed to DRAGGING_ALPHA
        // during a drag and must be set back to 255 otherwise.
        mPaint.setAlpha(isDragging ? DRAGGING_ALPHA : 255);
        canvas.drawCircle(currRadius, currRadius, innerRadius, mPaint);
        //绘制外环的辅助圆
        mStrokePaint.setColor(mStrokeHintColor);
        mStrokePaint.setAlpha(isDragging ? DRAGGING_ALPHA : 255);
        canvas.drawCircle(currRadius, currRadius, outRadius, mStrokePaint);

        // Progress shapes come after the background, hint disc and hint ring so that they paint
        // over them.
        if (mProgress > 0) {
            // Until the button re-enables, the inner disc fills as a clockwise pie from 12 o'clock
            // (-90 degrees); progress 15000 of 30000 sweeps 180 degrees.
            if (mProgress <= enableProgress) {
                //绘制按钮可用时的时间流逝
                rect.left = rect.top = currRadius - innerRadius;
                rect.right = rect.bottom = currRadius + innerRadius;
                mPaint.setColor(mEnableFillColor);
                mPaint.setAlpha(isDragging ? DRAGGING_ALPHA : 255);
                canvas.drawArc(rect, -90, ((float) mProgress / (float) enableProgress) * 360, true, mPaint);
            }

            // The outer arc spans the whole refresh cycle, so 15000 of 120000 sweeps 45 degrees.
            if (mProgress <= autoRefreshProgress) {
                //绘制外环圆
                rect.left = rect.top = currRadius - outRadius;
                rect.right = rect.bottom = currRadius + outRadius;
                mStrokePaint.setColor(mStrokeColor);
                mStrokePaint.setAlpha(isDragging ? DRAGGING_ALPHA : 255);
                canvas.drawArc(rect, -90, ((float) mProgress / (float) autoRefreshProgress) * 360, false, mStrokePaint);

                // From enableProgress on, a full enabled disc covers the pie; at exactly
                // enableProgress both are drawn and coincide.
                if (mProgress >= enableProgress) {
                    //绘制左边按钮内部颜色圆点
                    mPaint.setColor(mEnableFillColor);
                    mPaint.setAlpha(isDragging ? DRAGGING_ALPHA : 255);
                    canvas.drawCircle(currRadius, currRadius, innerRadius, mPaint);
                }
            }
        }

        // Text is centred in a square of side width minus OUT_RING_SIZE, which puts it half of
        // OUT_RING_SIZE left of and above the view's centre.
        drawText(canvas, getWidth() - OUT_RING_SIZE);
    }

    private void drawText(Canvas canvas, int width) {

        mTextPaint.setAntiAlias(true);// 设置画笔的锯齿效果
        mTextPaint.setStrokeWidth(5);
        mTextPaint.setTextSize(mTextSize);

        mTextPaint.setColor(mTextColor);
        mPaint.setAlpha(isDragging ? DRAGGING_ALPHA : 255);

        mTextPaint.setTextAlign(Paint.Align.LEFT);

        mTextPaint.getTextBounds(mText, 0, mText.length(), bounds);
        Paint.FontMetricsInt fontMetricsInt = mTextPaint.getFontMetricsInt();
        // Centres the font box vertically: with width 100, top -30 and bottom 8, the baseline is
        // (100 - 8 - 30) / 2 + 30 = 61, so the box spans 31 to 69.
        int baseline = (width - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top;

        // Integer division: 41-pixel-wide text in a 97-pixel box starts at 48 - 20 = 28.
        canvas.drawText(mText, width / 2 - bounds.width() / 2, baseline, mTextPaint);
    }

    /**
     * Only this setter installs clickListener, so without it a click does not restart the timer.
     */
    public void setViewClickListener(OnViewClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
        setOnClickListener(clickListener);
    }

    public void setAutoRefreshListener(OnAutoRefreshListener autoRefreshListener) {
        this.autoRefreshListener = autoRefreshListener;
    }

    private void setProgress(int progress) {
        mProgress = progress;

        // Re-enables on the exact step where count equals enableCount, that is, once
        // enableProgress has elapsed (step 300 with the defaults).
        if (count == enableCount)
            setEnabled(true);
        invalidate();

        // Below autoRefreshCount it schedules the next tick. Otherwise the cycle ends: pending
        // ticks are removed, start() resets count to 1 and posts a fresh tick, and only then is
        // the listener told. autoRefreshCount must be above 1, or start() lands in this branch
        // again at once.
        if (count < autoRefreshCount) {
            postDelayed(mRunnable, progressStep);
        } else {
            pause();
            //reset自动刷新进度,start()重新开始刷新的逻辑
            start();
            if (autoRefreshListener != null) {
                autoRefreshListener.OnAutoRefresh();
            }
        }
    }

    /**
     * 开始计时
     */
    public void start() {
        // Disables first to block clicks for the new cycle. reset() clears any pending tick so a
        // single chain runs, then setProgress shows step 1. progressStep must not be 0, because
        // reset divides by it.
        setEnabled(false);
        reset();
        setProgress(count * progressStep);
    }

    /**
     * 暂停
     */
    public void pause() {
        // Stops ticking but keeps count and the drawn progress, so resume() goes on from the same
        // step.
        removeCallbacks(mRunnable);
    }

    public void resume(){
        // Redraws the current step and posts the next tick without removing a pending one, so it
        // belongs after pause(). If called before any start(), count and both limits are 0: the
        // view enables, falls into the restart branch, and the listener fires.
        setProgress(count * progressStep);
    }

    public void stop() {
        // Halts ticking and re-enables at once; the last drawn progress stays until the next
        // start().
        removeCallbacks(mRunnable);
        setEnabled(true);
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick advances one step and leaves it to setProgress whether to post the next,
            // so the chain only continues through setProgress.
            count++;
            setProgress(count * progressStep);
        }
    };

    private void reset() {
        // Integer division drops any remainder: enableProgress 30050 with step 100 gives 300
        // steps, re-enabling at 30000.
        count = 1;
        enableCount = enableProgress / progressStep;
        autoRefreshCount = autoRefreshProgress / progressStep;
        removeCallbacks(mRunnable);
    }


    /**
     * 是否可拖拽
     * 默认不可拖拽
     */
    private boolean isDraggable = false;

    /**
     * 是否正在拖拽
     */
    private boolean isDragging;

    /**
     * 点击事件开始时的坐标
     */
    private float lastRefreshBtnX;
    /**
     * Not updated during a move. Scrolling the parent carries this view along with the finger, so
     * each move's offset from the recorded point is already the movement since the last scroll.
     */
    private float lastRefreshBtnY;


    public void setIsDraggable(boolean isDraggable) {
        this.isDraggable = isDraggable;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isDraggable) {
            return super.onTouchEvent(event);
        }
        float touchX = event.getX();
        float touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDragging = false;
                lastRefreshBtnX = touchX;
                lastRefreshBtnY = touchY;
                break;
            case MotionEvent.ACTION_MOVE:
                float distanceX = lastRefreshBtnX - touchX;
                float distanceY = lastRefreshBtnY - touchY;
                // A drag starts only after more than 20 pixels of combined x and y movement.
                // Smaller moves go to View, so a tap still clicks.
                if (!isDragging && Math.abs(distanceX) + Math.abs(distanceY) > 20) {
                    isDragging = true;
                }
                if (isDragging) {

                    // Moves the view by scrolling its parent, so the parent must be a ViewGroup,
                    // and its other content scrolls too.
                    ViewGroup parentView = (ViewGroup) getParent();

                    // The view's visible position in the parent, after the parent's current
                    // scroll.
                    float left = getX() - parentView.getScrollX();
                    float top = getY() - parentView.getScrollY();

                    // Clamps the move so the view stays inside the parent. With parent width 1000,
                    // view width 100, left 880 and distanceX -50, 930 passes 900, so distanceX
                    // becomes -20 and left ends at 900.
                    if (left - distanceX <= 0) {
                        distanceX = left;
                    } else if (left - distanceX >= parentView.getWidth() - getWidth()) {
                        distanceX = left - parentView.getWidth() + getWidth();
                    }

                    if (top - distanceY <= 0) {
                        distanceY = top;
                    } else if (top - distanceY >= parentView.getHeight() - getHeight()) {
                        distanceY = top - parentView.getHeight() + getHeight();
                    }

                    // Positive distances scroll the content left or up, moving the view the way
                    // the finger went; the int casts drop fractions.
                    parentView.scrollBy((int) (distanceX), (int) (distanceY));
                } else {
                    break;
                }
                // Consuming the move keeps View's own move handling out of a drag.
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // An up or cancel that ends a drag is consumed before View sees it, so a drag
                // never ends in a click.
                if (isDragging) {
                    isDragging = false;
                    return true;
                } else {
                    break;
                }
        }
        return super.onTouchEvent(event);
    }
}
