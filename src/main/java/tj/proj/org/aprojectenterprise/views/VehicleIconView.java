/*
 * Draws a vehicle marker: a filled circle with a short text label, and a triangle pointer above it
 * (direction 0) or below it (direction 1). The size comes from the circle radius and the triangle
 * width, read from attributes or passed to the second constructor. Width is twice the radius,
 * height adds half the triangle height, and onMeasure adds ringPadding on every side. onDraw draws
 * the triangle, picks the circle centre from the direction, then draws the circle and the text
 * centred on it through a cached StaticLayout. Setters return this for chaining; those that change
 * geometry recompute the size and call requestLayout, and those that change the text layout drop
 * the cache.
 */
package tj.proj.org.aprojectenterprise.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import tj.proj.org.aprojectenterprise.R;

/**
 * 车辆图标和方向的View
 */
public class VehicleIconView extends View {
    private final String TAG = "VehicleIconView";
    /**
     * Only these two directions are drawn. Any other value logs an error in both drawTriangle and
     * onDraw and leaves the view empty.
     */
    public static final int DIRECTION_UP = 0;
    public static final int DIRECTION_DOWN = 1;

    /**
     * getDimension returns these fallbacks unconverted, so they are raw pixels, not dp.
     */
    private static final int DEFAULT_RADIUS = 10;
    private static final int DEFAULT_RING_PADDING = 0;
    private static final int DEFAULT_RING_WIDTH = 1;
    private static final int DEFAULT_TEXT_SIZE = 10;
    private static final int DEFAULT_TRIANGLE_WIDTH = 10;
    private static final int DEFAULT_TEXT_MAX_LENGTH = 4;

    private Paint mTrianglePaint;
    private Paint mRingPaint;
    private Paint mTotalRingPaint;
    private TextPaint mTextPaint;
    /**
     * Always triangleWidth * cos(45°), about 0.707 of the width; the constructors and
     * setTriangleWidth keep it in step.
     */
    private float triangleHeight;
    private float radius;
    private float triangleWidth, ringPadding, ringWidth, textSize;
    /**
     * Cached text layout; setText, setTextSize and setRadius set it to null so that drawText
     * rebuilds it.
     */
    private StaticLayout layout;

    private int triangleColor, ringColor, totalRingColor, textColor, textMaxLength, direction;
    private String text;
    /**
     * Content size without padding. For example, radius 10 and triangle width 10 give
     * triangleHeight 7.07, width 20 and height (int)(20 + 3.54) = 23. Only half the triangle
     * height is added, so the pointer partly overlaps the circle.
     */
    private int width, height;

    public VehicleIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read through the theme with no default style; when attrs is null, every
        // value falls back to its default.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.VehicleIconView, 0, 0);
        direction = a.getInt(R.styleable.VehicleIconView_icon_direction, DIRECTION_UP);
        radius = a.getDimension(R.styleable.VehicleIconView_circle_radius, DEFAULT_RADIUS);
        triangleWidth = a.getDimension(R.styleable.VehicleIconView_triangle_width, DEFAULT_TRIANGLE_WIDTH);
        triangleHeight = (float) (triangleWidth * Math.cos(Math.PI / 4));
        width = (int) (radius * 2);
        height = (int) (radius *2 + triangleHeight / 2);
        triangleColor = a.getColor(R.styleable.VehicleIconView_triangle_color, Color.WHITE);
        mTrianglePaint = new Paint();
        mTrianglePaint.setColor(triangleColor);
        mTrianglePaint.setAntiAlias(true);

        ringPadding = a.getDimension(R.styleable.VehicleIconView_ring_padding, DEFAULT_RING_PADDING);
        ringWidth = a.getDimension(R.styleable.VehicleIconView_ring_stroke_width, DEFAULT_RING_WIDTH);
        ringColor = a.getColor(R.styleable.VehicleIconView_ring_color, Color.WHITE);
        mRingPaint = new Paint();
        mRingPaint.setColor(ringColor);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(ringWidth);
        mRingPaint.setDither(true);
        mRingPaint.setAntiAlias(true);
        totalRingColor = a.getColor(R.styleable.VehicleIconView_total_ring_color, Color.WHITE);
        mTotalRingPaint = new Paint();
        mTotalRingPaint.setAntiAlias(true);
        mTotalRingPaint.setColor(totalRingColor);

        textSize = a.getDimension(R.styleable.VehicleIconView_text_size, DEFAULT_TEXT_SIZE);
        textMaxLength = a.getInt(R.styleable.VehicleIconView_text_max_length, DEFAULT_TEXT_MAX_LENGTH);
        textColor = a.getColor(R.styleable.VehicleIconView_text_color, Color.BLACK);
        text = a.getString(R.styleable.VehicleIconView_text);
        mTextPaint = new TextPaint();
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(textColor);

        a.recycle();
    }

    /**
     * Reads the defaults through the attribute constructor with null attrs, then replaces the
     * radius and triangle width and recomputes triangleHeight, width and height from them.
     */
    public VehicleIconView(Context context, float radius, float triangleWidth) {
        this(context, null);
        this.radius = radius;
        this.triangleWidth = triangleWidth;
        triangleHeight = (float) (triangleWidth * Math.cos(Math.PI / 4));
        width = (int) (radius * 2);
        height = (int) (radius *2 + triangleHeight / 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // ringPadding is added on both sides of each dimension, and the measure specs are ignored.
        setMeasuredDimension((int) (width + ringPadding * 2), (int) (height + ringPadding * 2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y;
        // The triangle is drawn first, so the circle drawn afterwards covers the part where they
        // overlap.
        drawTriangle(canvas);
        switch (direction) {
            case DIRECTION_UP:
                // An upward pointer puts the circle at the bottom of the content box, and a
                // downward one puts it at the top, shifted by ringPadding. With height 23 and
                // radius 10, the upward case gives a centre y of 13.
                y = height - radius;
                break;
            case DIRECTION_DOWN:
                y = radius + ringPadding;
                break;
            default:
                Log.e(TAG, "unknown direction");
                return;
        }
        drawRing(canvas, y);
        drawText(canvas, y);
    }

    private void drawTriangle(Canvas canvas) {
        float x;
        float y;
        Path path = new Path();
        // Left end of the triangle base, which centres the triangle on the circle's centre x of
        // radius + ringPadding. Radius 10, width 10 and padding 0 give a base from 5 to 15 with
        // the tip at 10.
        x = radius - triangleWidth / 2f + ringPadding;
        switch (direction) {
            case DIRECTION_UP:
                y = ringPadding;
                path.moveTo(radius + ringPadding, y);
                path.lineTo(x, triangleHeight);
                path.lineTo(x + triangleWidth, triangleHeight);
                path.close();
                break;
            case DIRECTION_DOWN:
                // The base sits triangleHeight above the bottom of the content box, and the tip
                // touches that bottom line.
                y = height - triangleHeight;
                path.moveTo(x, y);
                path.lineTo(x + triangleWidth, y);
                path.lineTo(x + triangleWidth / 2, height);
                path.close();
                break;
            default:
                Log.e(TAG, "unknown direction");
                return;
        }
        canvas.drawPath(path, mTrianglePaint);
    }

    private void drawRing(Canvas canvas, float y) {
        float x = radius + ringPadding;
        // mTotalRingPaint keeps Paint's default fill style, so this draws a solid disc in
        // totalRingColor.
        canvas.drawCircle(x, y, radius, mTotalRingPaint);
    }

    private void drawText(Canvas canvas, float y) {
        // A null text becomes empty, and an over-long text is cut to its first textMaxLength
        // characters; both changes are written back to the text field.
        if (text == null) {
            text = "";
        }
        if (text.length() > textMaxLength) {
            text = text.substring(0, textMaxLength);
        }
        // The layout is built once and cached until the text, text size or radius changes.
        if (layout == null) {
            layout = new StaticLayout(
                    text,
                    mTextPaint,
                    (int) (radius * 2),
                    Layout.Alignment.ALIGN_CENTER,
                    1f,
                    0f,
                    false
            );
        }
        // Moves the origin to the circle's left edge and about half a text size above its centre.
        // The layout is 2 * radius wide and centre-aligned, so each line is centred horizontally
        // on the circle. This is the last drawing step of onDraw.
        canvas.translate(ringPadding, y - textSize / 2);
        layout.draw(canvas);
    }

    public int getTriangleColor() {
        return triangleColor;
    }

    public VehicleIconView setTriangleColor(int triangleColor) {
        this.triangleColor = triangleColor;
        // The paint is updated along with the field, because drawing reads only the paint.
        mTrianglePaint.setColor(triangleColor);
        return this;
    }

    public float getTriangleWidth() {
        return triangleWidth;
    }

    public VehicleIconView setTriangleWidth(float triangleWidth) {
        this.triangleWidth = triangleWidth;
        // Recomputes the pointer height and the view height; width depends only on the radius, so
        // it is left as it is.
        triangleHeight = (float) (triangleWidth * Math.cos(Math.PI / 4));
        height = (int) (radius *2 + triangleHeight / 2);
        requestLayout();
        return this;
    }

    public float getRingPadding() {
        return ringPadding;
    }

    public VehicleIconView setRingPadding(float ringPadding) {
        this.ringPadding = ringPadding;
        return this;
    }

    public float getRingWidth() {
        return ringWidth;
    }

    public VehicleIconView setRingWidth(float ringWidth) {
        this.ringWidth = ringWidth;
        mRingPaint.setStrokeWidth(ringWidth);
        return this;
    }

    public int getRingColor() {
        return ringColor;
    }

    public VehicleIconView setRingColor(int ringColor) {
        this.ringColor = ringColor;
        mRingPaint.setColor(ringColor);
        return this;
    }

    public int getTotalRingColor() {
        return totalRingColor;
    }

    public VehicleIconView setTotalRingColor(int totalRingColor) {
        this.totalRingColor = totalRingColor;
        mTotalRingPaint.setColor(totalRingColor);
        return this;
    }

    public int getTextColor() {
        return textColor;
    }

    public VehicleIconView setTextColor(int textColor) {
        this.textColor = textColor;
        mTextPaint.setColor(textColor);
        return this;
    }

    public float getTextSize() {
        return textSize;
    }

    public VehicleIconView setTextSize(float textSize) {
        this.textSize = textSize;
        mTextPaint.setTextSize(textSize);
        // Drops the cached layout so that the next draw measures the text at the new size.
        layout = null;
        return this;
    }

    public int getTextMaxLength() {
        return textMaxLength;
    }

    public VehicleIconView setTextMaxLength(int textMaxLength) {
        this.textMaxLength = textMaxLength;
        return this;
    }

    public String getText() {
        return text;
    }

    public VehicleIconView setText(String text) {
        if (text == null) {
            text = "";
        }
        // Keeps only the last three characters, so "A12345" becomes "345". drawText may cut it
        // further if textMaxLength is below 3.
        this.text = text.length() > 3 ? text.substring(text.length() - 3, text.length()) : text;
        layout = null;
        return this;
    }

    public int getDirection() {
        return direction;
    }

    public VehicleIconView setDirection(int direction) {
        this.direction = direction;
        return this;
    }

    public VehicleIconView setRadius(float radius) {
        this.radius = radius;
        width = (int) (radius * 2);
        height = (int) (radius *2 + triangleHeight / 2);
        // The layout is 2 * radius wide, so the cached layout is dropped together with the size
        // change.
        layout = null;
        requestLayout();
        return this;
    }

    /**
     * Gives the disc, the ring paint and the triangle one colour; the text colour is left
     * unchanged.
     */
    public VehicleIconView setFillViewWithColor(int color) {
        setTotalRingColor(color);
        setRingColor(color);
        setTriangleColor(color);
        return this;
    }
}
