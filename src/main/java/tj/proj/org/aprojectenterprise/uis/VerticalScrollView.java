/*
 * A ScrollView that takes over a touch stream only when the ScrollView itself would intercept it
 * and the gesture detector sees a scroll whose vertical distance exceeds its horizontal distance.
 * Mostly horizontal or diagonal-equal drags stay with the children, for example a horizontally
 * scrolling child.
 */
package tj.proj.org.aprojectenterprise.uis;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {
	
	private GestureDetector mGestureDetector;
	
	public VerticalScrollView(Context context, AttributeSet set) {
		super(context, set);
		
		mGestureDetector = new GestureDetector(context, new YScrollDetector());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The detector is fed only when super returns true, because && short-circuits. It returns
		// true only from onScroll, since the inherited onDown returns false, so ACTION_DOWN is
		// never intercepted here.
		return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
	}
	
	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
			// distanceY 12 and distanceX 5 gives true. Equal magnitudes give false.
			if (Math.abs(distanceY) > Math.abs(distanceX)) {      
	            return true;      
	        }      
	        return false; 
			
	    }
	}
}
