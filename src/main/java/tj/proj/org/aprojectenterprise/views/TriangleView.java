/*
 * Draws a filled isosceles triangle that spans the whole view and points up, down, left or right.
 * The three-argument constructor reads the direction, fill colour, stroke switch, stroke width and
 * both border colours from the TriangleView styleable. initTool then builds the fill and stroke
 * paints from those fields, so the fields must be set before it runs. Each onDraw passes the
 * current width and height to makePath, which rebuilds the path and fills it. When stroking is on,
 * makePath also draws the two sides that meet at the tip in one colour and the opposite side in
 * another.
 */
package tj.proj.org.aprojectenterprise.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import tj.proj.org.aprojectenterprise.R;

/**
 * 三角形View，用于绘制一个三角形
 */
public class TriangleView extends View {
    /**
     * Default for the fill colour and for both border colours when the XML leaves them unset.
     */
    private static final int DEFAULT_COLOR = Color.WHITE;
    /**
     * makePath matches mDirection against these four values; any other value makes it draw nothing
     * at all.
     */
    private static final int DIRECTION_UP = 0;
    private static final int DIRECTION_DOWN = 1;
    private static final int DIRECTION_LEFT = 2;
    private static final int DIRECTION_RIGHT = 3;

    private int fillColor;//填充颜色
    private Path mPath;
    private Paint mFillPaint;
    private Paint mStrokePaint;
    /**
     * When false, only the fill is drawn; the border colours and stroke width are read from
     * attributes but not used.
     */
    private boolean isStrokeEnable;
    private float strokeWidth;//边框宽度
    private int antDirectionBorderColor;//非指向方向的边框颜色
    private int borderColor;//指向边框的颜色
    private int mDirection;//三角形的指示方向，0为向上，1为向下，2为向左，3为向右

    /**
     * Calls initTool without reading attributes, so the paints get the fields' Java defaults:
     * colour 0 and stroke width 0.
     */
    public TriangleView(Context context) {
        super(context);
        initTool();
    }

    public TriangleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TriangleView);
        // Direction defaults to left (2) when the attribute is absent.
        mDirection = array.getInt(R.styleable.TriangleView_direction, DIRECTION_LEFT);
        fillColor = array.getColor(R.styleable.TriangleView_fill_color, DEFAULT_COLOR);
        isStrokeEnable = array.getBoolean(R.styleable.TriangleView_stroke_enable, false);
        // The fallback of 1 is returned by getDimension unconverted, so it means 1 pixel, not 1
        // dp.
        strokeWidth = array.getDimension(R.styleable.TriangleView_stroke_width, 1);
        antDirectionBorderColor = array.getColor(R.styleable.TriangleView_ant_border_color, DEFAULT_COLOR);
        borderColor = array.getColor(R.styleable.TriangleView_border_color, DEFAULT_COLOR);
        // Safe to recycle before initTool, because initTool only reads the fields copied out
        // above.
        array.recycle();
        initTool();
    }

    private void initTool() {
        mFillPaint = new Paint();
        mFillPaint.setColor(fillColor);
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setAntiAlias(true);

        // The stroke colour is not set here, because makePath sets it for each edge just before
        // drawing that line.
        mStrokePaint = new Paint();
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(strokeWidth);
        mStrokePaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the spec sizes as they are, whatever the mode, so with wrap_content the view takes
        // all the space its parent offers.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    public void setTriangleColor(int color) {
        // Only the paint is recoloured; the fillColor field keeps its attribute value.
        mFillPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        makePath(getWidth(), getHeight(), canvas);
    }

    private void makePath(int width, int height, Canvas canvas) {
        // A fresh Path is built on every draw. Coordinates use integer division, so for a width of
        // 25 the tip of an upward triangle sits at x = 12.
        mPath = new Path();
        // Each case fills the path first and strokes after, so the border lines lie on top of the
        // fill's edges.
        switch (mDirection){
            //向上
            case DIRECTION_UP:
                mPath.moveTo(0, height);
                mPath.lineTo(width / 2, 0);
                mPath.lineTo(width, height);
                mPath.close();
                canvas.drawPath(mPath, mFillPaint);
                if (isStrokeEnable) {
                    // The two sides touching the tip use borderColor; the stroke paint is then
                    // switched to antDirectionBorderColor for the side opposite the tip.
                    mStrokePaint.setColor(borderColor);
                    canvas.drawLine(width / 2, 0, 0, height, mStrokePaint);
                    canvas.drawLine(width / 2, 0, width, height, mStrokePaint);
                    mStrokePaint.setColor(antDirectionBorderColor);
                    canvas.drawLine(0, height, width, height, mStrokePaint);
                }
                break;
            case DIRECTION_DOWN:
                mPath.moveTo(0, 0);
                mPath.lineTo(width / 2, height);
                mPath.lineTo(width, 0);
                mPath.close();
                canvas.drawPath(mPath, mFillPaint);
                if (isStrokeEnable) {
                    mStrokePaint.setColor(borderColor);
                    canvas.drawLine(width / 2, height, 0, 0, mStrokePaint);
                    canvas.drawLine(width / 2, height, width, 0, mStrokePaint);
                    mStrokePaint.setColor(antDirectionBorderColor);
                    canvas.drawLine(0, 0, width, 0, mStrokePaint);
                }
                break;
            case DIRECTION_LEFT:
                mPath.moveTo(width, 0);
                mPath.lineTo(0, height / 2);
                mPath.lineTo(width, height);
                mPath.close();
                canvas.drawPath(mPath, mFillPaint);
                if (isStrokeEnable) {
                    mStrokePaint.setColor(borderColor);
                    canvas.drawLine(0, height / 2, width, 0, mStrokePaint);
                    canvas.drawLine(0, height / 2, width, height, mStrokePaint);
                    mStrokePaint.setColor(antDirectionBorderColor);
                    canvas.drawLine(width, 0, width, height, mStrokePaint);
                }
                break;
            case DIRECTION_RIGHT:
                mPath.moveTo(0, 0);
                mPath.lineTo(width, height / 2);
                mPath.lineTo(0, height);
                mPath.close();
                canvas.drawPath(mPath, mFillPaint);
                if (isStrokeEnable) {
                    mStrokePaint.setColor(borderColor);
                    canvas.drawLine(width, height / 2, 0, 0, mStrokePaint);
                    canvas.drawLine(width, height / 2, 0, height, mStrokePaint);
                    mStrokePaint.setColor(antDirectionBorderColor);
                    canvas.drawLine(0, 0, 0, height, mStrokePaint);
                }
                break;
        }
    }
}
