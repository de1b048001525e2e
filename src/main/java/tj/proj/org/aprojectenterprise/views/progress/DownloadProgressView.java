/*
 * Shows download progress over a background bitmap: the percentage centred on it, a ring that
 * fills clockwise from 12 o'clock with a dot at its end, and a status line below. setProgress
 * animates towards a new value through a Handler that adds a small step every 20 ms and redraws.
 * onDraw picks the finished or in-progress text from isFinish(). A press inside the ring is
 * reported through ProgressCircleClick.
 */
package tj.proj.org.aprojectenterprise.views.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.utils.DensityUtil;

/**
 * 下载进度条
 */

public class DownloadProgressView extends View {
    private static final float PROGRESS_ANIM_SPAN = 0.5f;
    private static final int SPAN_WIDTH = 20;
    private static final int PROGRESS_RING_WIDTH = 15;
    private static final int RING_WIDTH = 20;
    private static final int RING_RADIUS = 110;
    public static final int TEXT_SIZE_SP = 30;
    public static final int TEXT_TIPS_SIZE_SP = 16;
    private int mXCenter;

    private float mRadius = 110;

    private float mTxtWidth;

    private float mTxtHeight;

    private int mYCenter;

    private float mStrokeWidth = 20;

    private float mRingRadius;

    private int mCircleColor;
    private int mRingColor;

    private RectF oval;
    private int mTotalProgress = 100;
    private float mProgress = 0;

    private Paint mProgressCirclePaint;
    private Paint mTextPaint;
    private Paint mTipsTextPaint;

    private String tips;
    private Bitmap bgBitmap;

    private Bitmap pauseBitmap;
    private ProgressCircleClick mCircleClick;
    private float progressSpan;
    private float maxProgress;

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        initVariable();
    }
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DownloadProgressAttr, 0, 0);
        // 0: 圆圈颜色, 3: 进度圆环颜色
        mCircleColor = typedArray.getColor(0, 0xFFFFFFFF);
        mRingColor = typedArray.getColor(3, 0xFFFFFFFF);
    }

    private void initVariable() {
        tips = getResources().getString(R.string.welcome_progress_tip_downloading);
        bgBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.progress_circle_bg);
        // Ring size follows the bitmap: a bitmap 1000 pixels wide gives mRadius 1000 × 0.18 − 40 =
        // 140 and a ring centred at 150, with the 20-pixel stroke spanning 140 to 160.
        mRadius = bgBitmap.getWidth() * 0.18f - 40;
        mRingRadius = mRadius + mStrokeWidth / 2;
        //绘制圆圈，进度条背景
        mProgressCirclePaint = new Paint();
        mProgressCirclePaint.setAntiAlias(true);

        //绘制中上方文字
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(DensityUtil.dp2px(getContext(), TEXT_SIZE_SP));

        //绘制底部文字
        mTipsTextPaint = new Paint();
        mTipsTextPaint.setAntiAlias(true);
        mTipsTextPaint.setStyle(Paint.Style.FILL);
        mTipsTextPaint.setARGB(0xFF, 0xFF, 0xFF, 0xFF);
        mTipsTextPaint.setTextAlign(Paint.Align.CENTER);
        mTipsTextPaint.setTextSize(DensityUtil.dp2px(getContext(), TEXT_TIPS_SIZE_SP));

        // The bitmap is drawn at the top, so the vertical centre comes from its height; the
        // horizontal centre comes from the view width in onDraw.
        mYCenter = bgBitmap.getHeight() / 2;
        Paint.FontMetricsInt fontMetricsInt = mTextPaint.getFontMetricsInt();
        // Baseline that puts the font box's middle on mYCenter: with top −30 and bottom 8, it lies
        // 11 pixels below the centre.
        mTxtHeight = mYCenter - (fontMetricsInt.bottom + fontMetricsInt.top) / 2;
        oval = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mXCenter = getWidth() / 2;

        // Centred horizontally and pinned to the top, matching the centre used for the ring and
        // text.
        canvas.drawBitmap(bgBitmap, (getWidth() - bgBitmap.getWidth()) / 2, 0, null);
        //绘制当前下载进度
        canvas.drawText((int) mProgress + "%", mXCenter, mTxtHeight, mTextPaint);

        // setProgress only ever raises mProgress from 0, so this branch runs on every frame.
        if (mProgress >= 0) {
            //绘制圆环底部圆圈
            oval.left = (mXCenter - mRingRadius);
            oval.top = (mYCenter - mRingRadius);
            oval.right = mRingRadius * 2 + (mXCenter - mRingRadius);
            oval.bottom = mRingRadius * 2 + (mYCenter - mRingRadius);
            mProgressCirclePaint.setStyle(Paint.Style.STROKE);
            mProgressCirclePaint.setStrokeWidth(mStrokeWidth);
            mProgressCirclePaint.setColor(mCircleColor);
            canvas.drawArc(oval, -90, 360, false, mProgressCirclePaint);

            //根据下载进度绘制圆环
            mProgressCirclePaint.setColor(mRingColor);
            // mProgress is a float, so the sweep can be fractional: 37.5 of 100 gives 135 degrees.
            canvas.drawArc(oval, -90, (mProgress / mTotalProgress * 360), false, mProgressCirclePaint);
        }
        if (isFinish()) {
            tips = getResources().getString(R.string.welcome_progress_tip_downloaded);
        } else {
            tips = getResources().getString(R.string.welcome_progress_tip_downloading, (int) mProgress);
            //绘制进度圆环末端的圆点
            mProgressCirclePaint.setColor(Color.WHITE);
            mProgressCirclePaint.setStyle(Paint.Style.FILL);
            // 3.6 degrees per percent matches mTotalProgress of 100. Rotating about the centre
            // puts the dot drawn at 12 o'clock on the arc's end; restoring the canvas keeps the
            // tips text upright.
            float progressDegree = mProgress * 3.6f;
            int saved = canvas.save();
            canvas.rotate(progressDegree, mXCenter, mYCenter);
            canvas.drawCircle(mXCenter, mYCenter - mRingRadius, PROGRESS_RING_WIDTH, mProgressCirclePaint);
            canvas.restoreToCount(saved);
        }
        // Tips sit below the ring by its radius, plus RING_WIDTH and a further 80 pixels.
        if (!TextUtils.isEmpty(tips)) {
            //绘制提示文字
            canvas.drawText(tips, mXCenter, mYCenter + mRingRadius + RING_WIDTH + 80, mTipsTextPaint);
        }
    }

    public void setProgress(int progress) {
        float i = (float) progress;
        // Only increases are taken, so a lower or equal value is ignored and progress never goes
        // back.
        if (i <= mProgress) return;
        // The gap is split into 20 steps: going from 30 to 50 adds 1.0 per message, with messages
        // 20 ms apart.
        progressSpan = (i - mProgress) / 20;
        maxProgress = i;
        handler.sendEmptyMessage(1);
    }
    /**
     * Created without a Looper, so it posts to the looper of the thread that builds the view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                mProgress += progressSpan;
                // Steps until the value passes the target, then clamps to it; a value landing
                // exactly on the target posts one more step, which then clamps.
                if (mProgress > maxProgress) {
                    mProgress = maxProgress;
                } else handler.sendEmptyMessageDelayed(1, 20);
                invalidate();
            }
        }
    };

    public boolean isFinish() {
        // Uses >= because the animation ends clamped to the requested value, which may be any
        // integer of 100 or more.
        return mProgress >= mTotalProgress;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float currentX = event.getX();
            float currentY = event.getY();

            double distance = Math.sqrt(Math.pow((currentX - mXCenter), 2) + Math.pow((currentY - mYCenter), 2));
            // Only a press within mRingRadius of the drawing centre triggers the callback; the
            // event still goes on to View as usual.
            if (distance <= mRingRadius) {
                if (mCircleClick != null) mCircleClick.onProgressCircleClick();
            }
        }
        return super.onTouchEvent(event);
    }

    public void setCircleClick(ProgressCircleClick circleClick) {
        mCircleClick = circleClick;
    }

    public interface ProgressCircleClick {
        void onProgressCircleClick();
    }

}
