/*
 * Acts as an ImageView that either draws its image normally or replaces it with a filled,
 * anti-aliased circle. The circle uses the paint's color, which is grey until setCircleColor is
 * called. Both setters call invalidate, so a change shows on the next frame.
 */
package tj.proj.org.aprojectenterprise.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 图片或纯色圆：drawCircleColor(true)时只画一个circleColor颜色的实心圆（如车辆GPS状态色），
 * 否则按普通ImageView显示图片
 */
public class CircleColorImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * False by default, so the view starts out showing its image.
     */
    private boolean drawCircle;

    public CircleColorImageView(Context context) {
        this(context, null);
    }

    public CircleColorImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleColorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.GRAY);
    }

    public void drawCircleColor(boolean drawCircle) {
        this.drawCircle = drawCircle;
        invalidate();
    }

    public void setCircleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!drawCircle) {
            super.onDraw(canvas);
            return;
        }
        // The radius is half the smaller padded side; a 100×60 view with 10 px padding on all
        // sides gives min(80, 40) / 2 = 20.
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2.0F;
        canvas.drawCircle(getWidth() / 2.0F, getHeight() / 2.0F, radius, paint);
    }
}
