/*
 * Keeps one Matrix as the image transform. fitImage() resets it to a centred fit whenever the
 * drawable or size changes, pinches scale it about the focus point, and drags translate it.
 * fixBounds() pulls the picture back after every change. scale tracks zoom relative to the fitted
 * size, so its 1 to MAX_SCALE range does not depend on the picture's pixel size. onTouchEvent
 * consumes every event and turns a touch whose moves never jumped more than 8 pixels into
 * performClick().
 */
package tj.proj.org.aprojectenterprise.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its picture to the view and lets it be zoomed (pinch, 1x to 4x) and moved
 * while zoomed. A tap without moving is still a click.
 */
public class TouchImageView extends ImageView {
	private static final float MAX_SCALE = 4f;
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float scale = 1f;
	private float lastX, lastY;
	private boolean moved;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without the MATRIX scale type the ImageView would ignore setImageMatrix().
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps each step so the running product stays within 1..4. At scale 3 a gesture
				// factor of 2 is cut to 4/3; at scale 1.2 a factor of 0.5 is raised to 1/1.2.
				float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
				scale *= factor;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				fixBounds();
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/** Scales the picture to fit the view, centred, and resets the zoom. */
	private void fitImage() {
		Drawable d = getDrawable();
		// Also runs from setImageDrawable before layout. With no size yet, or a drawable without
		// an intrinsic size, it does nothing, and onSizeChanged fits the picture later.
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		// The smaller ratio fits the whole picture. A 2000x1000 image in a 1000x1000 view gets fit
		// 0.5 and is shifted 250 down to centre it vertically.
		float fit = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		matrix.setScale(fit, fit);
		matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * fit) / 2, (getHeight() - d.getIntrinsicHeight() * fit) / 2);
		scale = 1f;
		setImageMatrix(matrix);
	}

	/**
	 * Maps the drawable's intrinsic bounds through the current matrix to get the picture's
	 * rectangle on screen.
	 */
	private RectF imageRect() {
		Drawable d = getDrawable();
		RectF rect = new RectF(0, 0, d == null ? 0 : d.getIntrinsicWidth(), d == null ? 0 : d.getIntrinsicHeight());
		matrix.mapRect(rect);
		return rect;
	}

	/** Keeps the picture covering the view where it is larger, centred where it is smaller. */
	private void fixBounds() {
		RectF r = imageRect();
		// Per axis, a picture narrower than the view is re-centred. A wider one moves only if it
		// leaves a gap; for example, a left edge at 30 is shifted by -30.
		float dx = r.width() <= getWidth() ? (getWidth() - r.width()) / 2 - r.left
				: r.left > 0 ? -r.left : r.right < getWidth() ? getWidth() - r.right : 0;
		float dy = r.height() <= getHeight() ? (getHeight() - r.height()) / 2 - r.top
				: r.top > 0 ? -r.top : r.bottom < getHeight() ? getHeight() - r.bottom : 0;
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		RectF r = imageRect();
		// Reports scrollable only while the picture's edge lies more than 1 pixel beyond the view.
		// A scrolling parent that asks can then take the swipe once the edge is shown.
		return direction < 0 ? r.left < -1 : r.right > getWidth() + 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				moved = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Pans only when zoomed and not mid-pinch, so two-finger movement is left to the
				// scale detector.
				if (scale > 1f && !scaleDetector.isInProgress()) {
					matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
					fixBounds();
				}
				// Each move step is tested on its own, using the sum of x and y distance. One step
				// over 8 pixels marks the gesture as moved, and the later ACTION_UP is then no
				// click.
				moved |= Math.abs(event.getX() - lastX) + Math.abs(event.getY() - lastY) > 8;
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// When a finger lifts, the drag anchor switches to another pointer (index 1 if
				// pointer 0 lifted, else 0), so the next move delta does not jump.
				int remaining = event.getActionIndex() == 0 ? 1 : 0;
				lastX = event.getX(remaining);
				lastY = event.getY(remaining);
				break;
			case MotionEvent.ACTION_UP:
				if (!moved) {
					performClick();
				}
				break;
		}
		// Consuming every event keeps the whole gesture stream coming to this view.
		return true;
	}
}
