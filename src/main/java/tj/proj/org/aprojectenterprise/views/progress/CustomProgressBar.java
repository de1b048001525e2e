/*
 * Draws a filled triangle pointing right at the centre and a circular border arc whose sweep is
 * set in degrees. A sweep past 360 shows its extra lap in secondColor over a borderColor ring. The
 * setters store the angles and call postInvalidate, and onDraw does the rest.
 */
package tj.proj.org.aprojectenterprise.views.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import tj.proj.org.aprojectenterprise.R;

public class CustomProgressBar extends View {
    private Paint mPaint;

    private Paint mFillPaint;

    private float borderWidth = 0;

    private int borderColor;

    private int secondColor;

    private float startDegree;

    private float degree;

    private RectF rectF = new RectF();

    private Rect   rect   = new Rect();

    private Path path = new Path();

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomProgressBar, defStyle, 0);


        borderWidth = a.getDimension(R.styleable.CustomProgressBar_borderWidth, 4.0f); // 默认为 4.0f
        borderColor = a.getColor(R.styleable.CustomProgressBar_borderColor, Color.YELLOW);
        secondColor = a.getColor(R.styleable.CustomProgressBar_secondColor, Color.WHITE);
        // Degrees as Canvas.drawArc takes them: -90 starts at 12 o'clock, and the default sweep of
        // 360 draws a full ring.
        startDegree = a.getFloat(R.styleable.CustomProgressBar_startDegree,-90);
        degree = a.getFloat(R.styleable.CustomProgressBar_degree,360);
        a.recycle();
        mPaint = new Paint();
        mPaint.setStrokeWidth(borderWidth);
        mPaint.setColor(borderColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);


        mFillPaint = new Paint();
        mFillPaint.setColor(borderColor);

        mFillPaint.setAntiAlias(true);
        mFillPaint.setStyle(Paint.Style.FILL);
    }

    public CustomProgressBar(Context context){
        this(context, null);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setDegree(float degree){
        this.degree = degree;
        // postInvalidate lets the angle be set from a non-UI thread.
        postInvalidate();
    }

    public void setCPDegree(float degree){
        this.degree = degree;
        postInvalidate();
    }

    public void setDegree(float startDegree,float degree){
        this.startDegree = startDegree;
        setDegree(degree);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        int centre = getWidth() / 2; // 获取圆心的x坐标
        canvas.clipRect(0, 0, getWidth(), getHeight());
        // Uses the horizontal centre for y too, so a square view is assumed. The triangle spans a
        // third of the width inside both borders: width 100 and border 4 give 92 / 3 ≈ 30.7.
        float width = (getWidth() - 2 * borderWidth) / 3;
        path.moveTo(centre + width/2, centre); // 此点为多边形的起点
        path.lineTo(centre- width/2, centre- width/2);
        path.lineTo(centre- width/2, centre+ width/2);
        path.lineTo(centre + width/2, centre);
        canvas.drawPath(path, mFillPaint);

        // Inset by borderWidth so the stroke, centred on the radius, stays inside the view.
        float radius = centre - borderWidth; // 圆环的半径

        rectF.left = rectF.top = centre - radius ;
        rectF.right = rectF.bottom = centre + radius ;
        if(degree<=360){
            mPaint.setColor(borderColor);
            canvas.drawArc(rectF, startDegree, degree, false, mPaint);
        }else if(degree>360){
            // Degree 450 gives degree2 90: 90 degrees from startDegree are drawn in secondColor
            // and the remaining 270 in borderColor. A multiple of 360, such as 720, gives 0 and a
            // full borderColor ring.
            float degree2 = degree%360;
            mPaint.setColor(secondColor);
            canvas.drawArc(rectF, startDegree, degree2, false, mPaint);
            mPaint.setColor(borderColor);
            canvas.drawArc(rectF, startDegree+degree2, 360-degree2, false, mPaint);
        }
    }

}
