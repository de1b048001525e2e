/*
 * Draws a formatted date-time for a second timestamp directly onto its surface. drawCurrentTime()
 * locks the canvas, clears it, centres the text and posts it. lockCanvas returns null while no
 * surface exists, and the call then does nothing. addHolderCallBack lets the owner learn when the
 * surface is created or destroyed.
 */
package tj.proj.org.aprojectenterprise.views.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 透明的Surface，绘制播放中的当前时间文字（时间戳单位为秒）
 */
public class TimeTextView extends SurfaceView {
    private final SurfaceHolder holder;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public TimeTextView(Context context) {
        this(context, null);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        holder = getHolder();
        textPaint.setTextSize(30);
        textPaint.setColor(Color.parseColor("#e22d2d"));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always 50 pixels, whatever the layout asks for.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void addHolderCallBack(SurfaceHolder.Callback back) {
        holder.addCallback(back);
    }

    /**
     * 绘制当前时间
     */
    public void drawCurrentTime(long timeStamp) {
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) return;
        // CLEAR mode wipes the previous frame to transparent; drawing a transparent colour in the
        // default mode would leave the old text showing.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Because ascent is negative, this baseline centres the text's height in the view.
        float y = (getHeight() - textPaint.ascent() - textPaint.descent()) / 2;
        canvas.drawText(format.format(new Date(timeStamp * 1000)), getWidth() / 2.0F, y, textPaint);
        // Each successful lock must be paired with this post, or later draws cannot lock the
        // surface.
        holder.unlockCanvasAndPost(canvas);
    }
}
