package tj.proj.org.aprojectenterprise.uis;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that lets its content be pulled past the top or bottom by half the finger's travel
 * and springs back when released.
 */
public class ReboundScrollView extends ScrollView {
	private float lastY;
	private boolean pulled;

	public ReboundScrollView(Context context) {
		super(context);
	}

	public ReboundScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View content = getChildAt(0);
		if (content == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - lastY;
				lastY = ev.getY();
				boolean atTop = getScrollY() == 0;
				// At the bottom when the visible bottom edge reaches the content height.
				boolean atBottom = getScrollY() + getHeight() >= content.getHeight();
				if (pulled || (atTop && dy > 0) || (atBottom && dy < 0)) {
					// The content moves half the finger's travel, e.g. 40 px of drag moves it 20
					// px.
					float t = content.getTranslationY() + dy / 2;
					// Once pulled, the content moves back no further than its rest position.
					if (pulled && content.getTranslationY() * t <= 0) {
						t = 0;
					}
					content.setTranslationY(t);
					// Reaching the rest position ends the pull, so normal scrolling resumes on the
					// next move.
					pulled = t != 0;
					if (pulled) {
						// Consumed while pulled so the ScrollView does not scroll at the same
						// time.
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (pulled) {
					// Springs back over 200 ms. The up event is consumed so no fling starts from
					// it.
					content.animate().translationY(0).setDuration(200).start();
					pulled = false;
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}
}
