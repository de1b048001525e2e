/*
 * Draws a coloured circle behind the TextView's own text and measures itself as a square taken
 * from the width spec. One of three setters picks paintType and the colours. setIsOnLine sets
 * circlePaint to OFFLINE_COLOR, ONLINE_COLOR or ONLINE_ACC from the online and ACC flags.
 * setHighLight sets selectedPaint to SELECTED_COLOR or ONLINE_COLOR. setCustomPaint sets the
 * style, colour and stroke width on circlePaint. onDraw draws the circle with the paint that
 * matches paintType and then lets TextView draw the text over it.
 */
package tj.proj.org.aprojectenterprise.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 车辆的圆形视图，可按在线状态、选中状态或自定义样式绘制
 */
public class VehicleCircleView extends TextView {

    private final int OFFLINE_COLOR = Color.parseColor("#D7D7D7");
    private final int ONLINE_COLOR = Color.parseColor("#2CB1E1");
    private final int ONLINE_ACC = Color.parseColor("#e48a29");
    private final int SELECTED_COLOR = Color.parseColor("#FFA500");
    private static final int DEFAULT_CIRCLE_WIDTH = 3;
    private Paint circlePaint, selectedPaint;
    /**
     * 0 means status colours on circlePaint, 1 means selection colours on selectedPaint, and 2
     * means the custom style on circlePaint; any other value draws no circle.
     */
    private int paintType = 0;
    /**
     * Subtracted from the width in onDraw so that a stroked circle stays inside the view. It stays
     * 0 until setCustomPaint sets a stroke.
     */
    private int strokeWidth;

    public VehicleCircleView(Context context) {
        this(context, null);
    }

    public VehicleCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTool();
    }

    private void initTool() {
        circlePaint = new Paint();
        circlePaint.setColor(OFFLINE_COLOR);
        circlePaint.setAntiAlias(true);
        selectedPaint = new Paint();
        selectedPaint.setColor(ONLINE_COLOR);
        selectedPaint.setAntiAlias(true);
    }

    /**
     * Changes only circlePaint's colour, not its style or stroke width, and does not invalidate,
     * so the new colour appears on the next draw.
     */
    public void setIsOnLine(boolean isOnLine, boolean isOnACC) {
        paintType = 0;
        if (isOnLine) {
            if (isOnACC) {
                circlePaint.setColor(ONLINE_ACC);
            } else {
                circlePaint.setColor(ONLINE_COLOR);
            }
        } else {
            circlePaint.setColor(OFFLINE_COLOR);
        }
        this.setTextColor(Color.parseColor("#FFFFFF"));
    }

    public void setHighLight(boolean isSelected) {
        paintType = 1;
        if (isSelected) {
            selectedPaint.setColor(SELECTED_COLOR);
        } else {
            selectedPaint.setColor(ONLINE_COLOR);
        }
        this.setTextColor(Color.parseColor("#FFFFFF"));
    }

    public void setCustomPaint(boolean isSolid, int drawColor, int textColor) {
        setCustomPaint(isSolid, DEFAULT_CIRCLE_WIDTH, drawColor, textColor);
    }

    public void setCustomPaint(boolean isSolid, int width, int drawColor, int textColor) {
        paintType = 2;
        circlePaint.setStyle(isSolid?Paint.Style.FILL:Paint.Style.STROKE);
        circlePaint.setColor(drawColor);
        circlePaint.setStrokeWidth(width);
        // A filled circle needs no inset. A stroke of width w is centred on the outline, so the
        // radius shrinks by w/2 to keep the stroke inside the view.
        strokeWidth = isSolid?0:width;
        setTextColor(textColor);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored and the view is always as tall as it is wide, which lets x0
        // serve as both centre coordinates.
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For width 40 and stroke 3, radius = (40 - 3) / 2 = 18.5, and the stroke's outer edge
        // reaches 18.5 + 1.5 = 20, which is the view's edge.
        float radius = (getWidth()-strokeWidth) / 2.0f;
        float x0 = getWidth() / 2.0f;
        switch (paintType) {
            case 0:
                canvas.drawCircle(x0, x0, radius, circlePaint);
                break;
            case 1:
                canvas.drawCircle(x0, x0, radius, selectedPaint);
                break;
            case 2:
                canvas.drawCircle(x0, x0, radius, circlePaint);
                break;
        }
        // Called after the circle so the text is drawn on top of it.
        super.onDraw(canvas);
    }
}
