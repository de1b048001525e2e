/*
 * Shows six fixed-colour dots spaced around a circle and spins the whole view with an endless
 * linear rotation animation. The animator is built in the constructor from the configured
 * duration. It starts when the view is attached to a window and is cancelled when detached.
 */
package tj.proj.org.aprojectenterprise.views.progress;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import tj.proj.org.aprojectenterprise.R;

/**
 * 加载自定义进度条
 */

public class LoadingProgressView extends View {
    private Paint mPaint;
    private int DEFAULT_WIDTH = 0;
    private final int[] colors = {Color.parseColor("#FF0000"), Color.parseColor("#FFFF00"), Color.parseColor("#008000"),
            Color.parseColor("#00FFFF"), Color.parseColor("#0000FF"), Color.parseColor("#800080")};

    private int   mAnimationTime;

    public LoadingProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LoadingProgressView, 0, 0);
        mAnimationTime = a.getInteger(R.styleable.LoadingProgressView_roation_animation_time, 500); // 默认500ms
        a.recycle();
        // Must come after the duration is read, since initAnimator uses mAnimationTime.
        init();
    }

    public LoadingProgressView(Context context) {
        this(context, null);
    }

    public LoadingProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        DEFAULT_WIDTH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getContext().getResources().getDisplayMetrics());
        initAnimator();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // Falls back to 40dp when the view has no width yet.
        if (width == 0) {
            width = DEFAULT_WIDTH;
        }
        // With width 100, the centre is 50 and each dot has radius 10 at (90, 50), touching the
        // right edge.
        int ovalWidth = width / 2;
        int radius = ovalWidth / 5; // 圆的半径

        float x = width - radius; // 圆心x坐标
        float y = ovalWidth; // 圆心y坐标

        float mDeg = -60; // 每次旋转-60°

        // 绘制六个旋转圆
        for (int i = 0; i < 6; i++) {
            mPaint.setColor(colors[i]);
            // 旋转角度
            canvas.rotate(mDeg, ovalWidth, ovalWidth);
            canvas.drawCircle(x, y, radius, mPaint);
        }
    }

    private ObjectAnimator animator;

    private void initAnimator() {
        ObjectAnimator objectAnimator = new ObjectAnimator();
        // Animates the View's own rotation property from 0 to 360 once per mAnimationTime
        // milliseconds, forever, so onDraw draws the same picture every frame.
        animator = objectAnimator.ofFloat(this, "rotation", 0.0f, 360.0f).setDuration(mAnimationTime);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animator.cancel();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator.start();
    }
}
