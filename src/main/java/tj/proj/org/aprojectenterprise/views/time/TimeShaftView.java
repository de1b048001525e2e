/*
 * Draws a horizontal time axis over a span of Unix-second timestamps. setShaftViewData() stores
 * the span and two lists of segments. onDraw paints the axis line, FILL_COLOR over the trailing
 * resultStamp seconds, the segment lists on top, then ticks and HH:mm labels. getPositionOf() is
 * the one mapping from time to x shared by all drawing and by outside callers; it clamps to the
 * span and leaves half a label width at each end. Nothing is drawn until an end later than the
 * start has been set.
 */
package tj.proj.org.aprojectenterprise.views.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 时间轴：在两端各留半个时间文字宽度，中间为刻度区(valueWidth)，
 * 以15分钟为单位标注时间，并标出无信号区段和停车区段
 */
public class TimeShaftView extends View {
    //刻度的最小单位：15分钟
    private static final int UNIT_SECONDS = 900;
    private static final int NO_SIGN_COLOR = Color.parseColor("#9e9e9e");
    private static final int STOP_COLOR = Color.parseColor("#ff9800");
    private static final int SHAFT_COLOR = Color.parseColor("#0197d6");
    private static final int FILL_COLOR = Color.parseColor("#cfd8dc");

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Times are formatted in the default time zone of the JVM; the Locale only affects formatting
     * symbols.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
    /**
     * The width of "00:00", used for every HH:mm label when setting the end margins and the tick
     * spacing.
     */
    private final float textLength;

    private long startTimeStamp, endTimeStamp, resultStamp;
    private List<NoSignZone> zones = new ArrayList<>();
    private List<NoSignZone> extraZones = new ArrayList<>();

    public TimeShaftView(Context context) {
        this(context, null);
    }

    public TimeShaftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeShaftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setTextSize(24);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setStrokeWidth(6);
        textLength = textPaint.measureText("00:00");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any height spec that is not EXACTLY, such as one from wrap_content, becomes 80 pixels.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(80, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * @param resultStamp    末尾为补齐15分钟单位而加上的秒数，这段没有数据
     * @param zones          无信号区段
     * @param extraZonesInfo 停车区段
     */
    public void setShaftViewData(long startTimeStamp, long endTimeStamp, long resultStamp,
                                 List<NoSignZone> zones, List<NoSignZone> extraZonesInfo) {
        this.startTimeStamp = startTimeStamp;
        this.endTimeStamp = endTimeStamp;
        this.resultStamp = resultStamp;
        // Null lists are replaced by empty ones so drawZones can iterate without checks.
        this.zones = zones == null ? new ArrayList<NoSignZone>() : zones;
        this.extraZones = extraZonesInfo == null ? new ArrayList<NoSignZone>() : extraZonesInfo;
        invalidate();
    }

    /** 一个时间文字的宽度，刻度区两端各留一半 */
    public float getTextLength() {
        return textLength;
    }

    /** 刻度区宽度 */
    public float getValueWidth() {
        // View width minus one label width, i.e. half a label at each end, so the first and last
        // labels stay inside the view.
        return getWidth() - textLength;
    }

    /** 每秒对应的像素 */
    public float getIntervalSpace() {
        long span = endTimeStamp - startTimeStamp;
        // Zero for an empty or reversed span, which puts every position on the left margin.
        return span <= 0 ? 0 : getValueWidth() / span;
    }

    /** 时间戳在视图中的横坐标 */
    public float getPositionOf(long timeStamp) {
        // Times outside the span are clamped to its ends. With start 0, end 3600, width 1000 and
        // label width 40, the rate is 960/3600 px per second, so 1800 maps to 20 + 480 = 500.
        long t = Math.max(startTimeStamp, Math.min(endTimeStamp, timeStamp));
        return textLength / 2 + (t - startTimeStamp) * getIntervalSpace();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Returns early until data with a positive span is set.
        if (endTimeStamp <= startTimeStamp) return;
        float y = getHeight() / 2.0F;
        linePaint.setColor(SHAFT_COLOR);
        // The axis colour runs up to endTimeStamp - resultStamp; the padded tail after it gets
        // FILL_COLOR.
        canvas.drawLine(getPositionOf(startTimeStamp), y, getPositionOf(endTimeStamp - resultStamp), y, linePaint);
        linePaint.setColor(FILL_COLOR);
        canvas.drawLine(getPositionOf(endTimeStamp - resultStamp), y, getPositionOf(endTimeStamp), y, linePaint);
        // Stop segments are drawn after no-signal ones, so where they overlap the stop colour
        // shows.
        drawZones(canvas, zones, NO_SIGN_COLOR, y);
        drawZones(canvas, extraZones, STOP_COLOR, y);

        //刻度文字不重叠：步长取15分钟的整数倍
        float unitWidth = UNIT_SECONDS * getIntervalSpace();
        // step is the number of 15-minute units needed to space labels 1.5 label widths apart.
        // With unitWidth 25 px and a 40 px label, ceil(60/25) = 3, so there is one label per 45
        // minutes.
        int step = unitWidth <= 0 ? 1 : (int) Math.ceil(textLength * 1.5F / unitWidth);
        float textY = getHeight() - textPaint.descent();
        // Ticks start at startTimeStamp itself, not at a quarter-hour boundary, so labels fall on
        // round times only if the start does.
        for (long t = startTimeStamp; t <= endTimeStamp; t += (long) UNIT_SECONDS * Math.max(1, step)) {
            float x = getPositionOf(t);
            // Ticks are drawn with textPaint, so they take the text colour and that paint's
            // stroke.
            canvas.drawLine(x, y - 8, x, y + 8, textPaint);
            canvas.drawText(format.format(new Date(t * 1000)), x, textY, textPaint);
        }
    }

    private void drawZones(Canvas canvas, List<NoSignZone> list, int color, float y) {
        linePaint.setColor(color);
        for (NoSignZone zone : list) {
            // Segment offsets are absolute timestamps in the same seconds as the span, since they
            // go straight into getPositionOf.
            canvas.drawLine(getPositionOf(zone.noSignStartOffset), y, getPositionOf(zone.noSignEndOffset), y, linePaint);
        }
    }

    /**
     * 时间轴上的一个区段（秒）
     */
    public static class NoSignZone {
        public long noSignStartOffset;
        public long noSignEndOffset;

        public NoSignZone() {
        }

        public NoSignZone(long noSignStartOffset, long noSignEndOffset) {
            this.noSignStartOffset = noSignStartOffset;
            this.noSignEndOffset = noSignEndOffset;
        }
    }
}
