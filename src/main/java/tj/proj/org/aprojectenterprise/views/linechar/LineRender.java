/*
 * Draws the data polyline and its end nodes inside the plot area. The public drawLine turns the
 * view size and margins into a plot width and height and moves the origin to the plot's top-left
 * corner. The private overload then maps each point's fractions to pixels, flipping y so that 1 is
 * the top. A segment uses the warning paint when the point it ends at is flagged.
 */
package tj.proj.org.aprojectenterprise.views.linechar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.List;

public class LineRender {

    /**
     * The radius, in pixels, of the white circles drawn at the ends of the line.
     */
    private static final int NODE_RADIUS = 5;
    private Paint mPaint;
    private Paint bgPaint;
    private Paint nodePaint;
    private Paint warningPaint;

    public LineRender() {
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(Color.parseColor("#0197d6"));
        warningPaint = new Paint();
        warningPaint.setAntiAlias(true);
        warningPaint.setColor(Color.RED);
        warningPaint.setStrokeWidth(2);
        nodePaint = new Paint();
        nodePaint.setAntiAlias(true);
        nodePaint.setColor(Color.WHITE);

        bgPaint = new Paint();
    }

    public void drawLine(Canvas canvas, float canvasWidth, float leftMargin, float rightMargin, float topMargin,
                  float bottomMargin, float canvasHeight, float columnWidth, List<LineCharPoint> values) {
        // The plot size after margins, e.g. a height of 430 - 30 - 0 = 400.
        float height = canvasHeight - topMargin - bottomMargin;
        float width = canvasWidth - rightMargin - leftMargin;
        // A null or empty list draws nothing and leaves the canvas untouched.
        if (values == null || values.size() == 0) return;

        int saveNumber = canvas.save();
        //平移画布的原点到[leftMargin,topMargin]
        canvas.translate(leftMargin, topMargin);
        drawLine(canvas, width, height, values);

        canvas.restoreToCount(saveNumber);
    }

    private void drawLine(Canvas canvas, float width, float height, List<LineCharPoint> values) {
        float firstY;
        float startX;
        float startY;
        startX = 0;
        // The y fraction is inverted because canvas y grows downward: 0.25 on a height of 400
        // gives 300.
        firstY = (1 - values.get(0).yPercentage) * height;
        startY = firstY;
        // A single point produces only a node, with no segment.
        if (values.size() == 1) {
            drawNode(canvas, 0, firstY);
            return;
        }
        // Each segment ends at point i, and the next one starts there; point i's warning flag
        // colours the segment that leads into it.
        for (int i = 1; i < values.size(); i++) {
            LineCharPoint lineCharPoint = values.get(i);
            // The x fraction times the plot width, e.g. 0.5 on a width of 800 gives 400.
            float endX = lineCharPoint.xPercentage * width;
            float endY = (1 - lineCharPoint.yPercentage) * height;
            canvas.drawLine(startX, startY, endX, endY, lineCharPoint.isWarning ? warningPaint : mPaint);
            startX = endX;
            startY = endY;
        }
        // The nodes are drawn after all segments, so the white circles sit on top of the line at
        // both ends.
        drawNode(canvas, 0, firstY);
        drawNode(canvas, startX, startY);
    }

    private void drawNode(Canvas canvas, float x, float y) {
        canvas.drawCircle(x, y, NODE_RADIUS, nodePaint);
    }
}
