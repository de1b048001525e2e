/*
 * Draws a round progress button: a grey disc, an optional outline ring, a pie-shaped sector in the
 * fill colour whose sweep grows with progress, and centred label text. start() disables the view
 * and drives progress by reposting a runnable on the view's handler, each run adding one step,
 * until the step count reaches the total and the view is enabled again. stop() cancels the pending
 * step. Attributes are read once in the constructor, before the paints are built from them.
 */
package tj.proj.org.aprojectenterprise.views.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import tj.proj.org.aprojectenterprise.R;

public class ProgressButton extends View {
    private int mFillColor;//填充颜色
    private int mStrokeColor;//轮廓颜色
    private int mTotalProgress;//总进度
    private int mProgress;//当前进度

    private int progressStep;
    private int totalCount;
    private int count;

    private float mStrokeWidth;//轮廓宽度

    private Paint mFillPaint;//画实心圆的画笔
    private Paint mStrokePaint;//画圆圈的画笔

    private Paint mTextPaint = new Paint();//画笔

    private String mText = "";
    private int mTextColor;
    private float mTextSize;

    private RectF oval = new RectF();

    int maxLen = 0;

    Rect bounds = new Rect();

    /**
     * Each run advances one step; setProgress keeps posting this runnable until count reaches
     * totalCount.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            count++;
            setProgress(count * progressStep);
        }
    };

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        initVariable();
    }

    /**
     * 获得自定义的样式属性
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        // Attributes are read by position within the styleable array, so each index must match the
        // order of that declaration; unset ones fall back to the given defaults, such as 3000 for
        // total progress and 100 for the step.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.ProgressButton, 0, 0);
        mText = typedArray.getString(4);
        mTextColor = typedArray.getColor(5, 0xFF333333);
        mTextSize = typedArray.getDimension(6, getResources().getDimension(R.dimen.txt_size_middle));
        mFillColor = typedArray.getColor(0, 0xFFFFFFFF);
        mStrokeWidth = typedArray.getDimension(3, 0);
        mStrokeColor = typedArray.getColor(2, 0xFFFFFFFF);
        mTotalProgress = typedArray.getInteger(7, 3000);
        progressStep = typedArray.getInteger(1, 100);
        typedArray.recycle();
    }

    /**
     * 初始化画笔工具
     */
    private void initVariable() {
        //实心画笔
        mFillPaint = new Paint();
        mFillPaint.setAntiAlias(true);
        mFillPaint.setColor(mFillColor);
        mFillPaint.setStyle(Paint.Style.FILL);

        //空心画笔
        mStrokePaint = new Paint();
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setColor(mStrokeColor);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(mStrokeWidth);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        //空心圆
        int x_len = getWidth() / 2;
        int y_len = getHeight() / 2;

        int width = getWidth();
        int height = getHeight();

        // The larger side sets the size: a 120x100 view with stroke width 4 gives radius 120/2 - 4
        // = 56, and the circle is centred in the view.
        maxLen = width <= height ? height : width;
        float radius = maxLen / 2 - mStrokeWidth;
        if (mStrokeWidth > 0) {
            canvas.drawCircle(x_len, y_len, radius, mStrokePaint);
        }

        // The fill paint is shared: it is set to grey for the background disc, then back to the
        // fill colour for the sector, so the order of these calls matters.
        mFillPaint.setColor(Color.parseColor("#AEAEAE"));
        canvas.drawCircle(x_len, y_len, radius, mFillPaint);

        if (mProgress > 0) {
            oval.left = oval.top = x_len - radius;
            oval.right = oval.bottom = x_len + radius;
            mFillPaint.setColor(mFillColor);
            // The sweep starts at the top (-90 degrees) and runs clockwise; progress 100 of 3000
            // gives 100/3000*360 = 12 degrees.
            canvas.drawArc(oval, -90, (float) mProgress / (float) mTotalProgress * 360, true, mFillPaint);
        }

        drawText(canvas, maxLen);
    }

    private void drawText(Canvas canvas, int diameter) {
        if (mText == null || mText.length() == 0) {
            return;
        }

        mTextPaint.setAntiAlias(true);
        mTextPaint.setStrokeWidth(10);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.getTextBounds(mText, 0, mText.length(), bounds);
        Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();
        // Centres the text box vertically within the diameter: with top -30, bottom 8 and diameter
        // 100 the baseline is (100-8-30)/2+30 = 61, so the glyphs span 31 to 69 around the middle
        // at 50.
        int baseline = (diameter - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        canvas.drawText(mText, diameter / 2 - bounds.width() / 2, baseline, mTextPaint);
    }

    private void setProgress(int progress) {
        this.mProgress = progress;
        invalidate();
        if (count < totalCount) {
            // progressStep serves both as the progress increment and as the delay in milliseconds
            // between steps.
            postDelayed(mRunnable, progressStep);
        } else {
            setEnabled(true);
        }
    }

    public void start() {
        setEnabled(false);
        // Integer division: the defaults 3000/100 give 30 steps, and the last step sets progress
        // to 3000, which is a full circle.
        totalCount = mTotalProgress / progressStep;
        count = 1;
        setProgress(count * progressStep);
    }

    public void stop() {
        // Only the pending step is cancelled; mProgress keeps its value, so the sector drawn so
        // far stays on screen.
        removeCallbacks(mRunnable);
        count = 1;
        setEnabled(true);
    }
}
