/*
 * Tracks running activities in a stack that callers push onto; the last element is the one on top.
 * Most removal paths go through popActivity(Activity), which finishes the activity unless it is
 * already finishing and always removes it from the stack. The pop-until loops depend on that
 * removal to move on. topActivity is a separate field set only by pushActivity and setTopActivity,
 * and userInfoActivities is only ever drained here.
 */
package tj.proj.org.aprojectenterprise;

import android.app.Activity;
import android.util.Log;

import java.util.Stack;

public class ActivityStackManager {
	static final String TAG = "ActivityStackManager";
	private Stack<Activity> activityStack = new Stack<Activity>();
	private Stack<Activity> userInfoActivities = new Stack<Activity>();
	private Activity topActivity;

	public enum ActivityStatus {
		active, pause
	};

	public ActivityStackManager() {

	}

	/**
	 * lastElement throws NoSuchElementException on an empty stack. The activity is finished but
	 * its entry stays in the stack.
	 */
	public void popActivity() {
		Activity activity = activityStack.lastElement();
		if (activity != null) {
			activity.finish();
		}
	}

	/**
	 * Ends because each popActivity call removes the current top, so the stack shrinks until
	 * currentActivity returns null.
	 */
	public void popAllActivitys() {
		Activity a;
		while ((a = currentActivity()) != null) {
			Log.e(TAG, "popActivity-->" + a.getClass().getSimpleName());
			popActivity(a);
		}
	}

	public void popActivity(Activity activity) {
		if (activity != null) {
			Log.i(TAG, "popActivity-->" + activity.getClass().toString());
			if (!activity.isFinishing()) {
				activity.finish();
			}
			activityStack.remove(activity);
		}
	}

	public Activity getTopActivity() {
		return topActivity;
	}

	public void setTopActivity(Activity topActivity) {
		this.topActivity = topActivity;
	}


	public Activity currentActivity() {
		if (activityStack.isEmpty()) {
			return null;
		}
		return activityStack.lastElement();
	}

	/**
	 * Follows getParent up the chain so that an embedded child activity resolves to its outermost
	 * container.
	 */
	public Activity currentMainActivity() {
		Activity activity = currentActivity();
		if (activity == null) {
			return null;
		}

		// walk up to the outermost parent activity
		while (activity.getParent() != null) {
			activity = activity.getParent();
		}
		return activity;
	}

	public void pushActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		Log.i(TAG, "pushActivity>>>" + activity.getClass().getSimpleName());
		activityStack.add(activity);
		this.setTopActivity(activity);
	}

	public boolean isActivityShow(Activity activity) {
		Activity topActivity = currentActivity();
		if (topActivity == null) {
			return false;
		}
		return topActivity.equals(activity);
	}

	/**
	 * Compares exact classes, so a subclass of clas on top does not count.
	 */
	public boolean isActivityShow(Class<?> clas) {
		Activity topActivity = currentActivity();
		if (topActivity == null) {
			return false;
		}
		return topActivity.getClass().equals(clas);
	}

	public boolean isActivityIn(Class<?> clas) {
		if (activityStack.isEmpty()) {
			return false;
		}
		for (Activity activity : activityStack) {
			if (activity.getClass().equals(clas)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Pops from the top until an activity of cls is on top. If no such activity exists, every
	 * activity is popped.
	 */
	public void popAllActivityExceptOne(Class<?> cls) {
		Activity activity;
		while (true) {
			activity = currentActivity();
			if (activity == null) {
				break;
			}
			if (activity.getClass().equals(cls)) {
				break;
			}
			popActivity(activity);
		}
	}

	/**
	 * Scans from the top down to index 1, so the bottom activity is never examined. Only the
	 * highest match is finished.
	 */
	public void popOneActivity(Class<?> cls) {
		for (int i = activityStack.size() - 1; i > 0; i--) {
			Activity activity = activityStack.elementAt(i);
			if (activity == null) {
				break;
			}
			if (activity.getClass().equals(cls)) {
				popActivity(activity);
				break;
			}
		}
	}

	/**
	 * Pops everything above the highest activity of cls. When none exists, all but the bottom
	 * activity are popped.
	 */
	public void popToTargetActivity(Class<?> cls) {
		for (int i = activityStack.size() - 1; i > 0; i--) {
			Activity activity = activityStack.elementAt(i);
			if (activity == null) {
				break;
			}
			if (activity.getClass().equals(cls)) {
				break;
			}
			popActivity(activity);
		}
	}

	/**
	 * Example with stack [A, B, C]: for B the match is at i=1, so isShow is true and isTop is
	 * false because the top index is 2. For C both are true. With no match both stay false and
	 * activity stays null.
	 */
	public synchronized ActivityItem activityShowed(Class<?> cls) {
		ActivityItem activityItem = new ActivityItem();
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			Activity activity = activityStack.elementAt(i);
			if (activity == null) {
				break;
			}
			Log.d(TAG, activity.getClass().getSimpleName());
			if (activity.getClass().equals(cls)) {
				activityItem.setShow(true);
				activityItem.setActivity(activity);
				if (i == activityStack.size() - 1) {
					activityItem.setTop(true);
				}
				break;
			}

		}
		return activityItem;
	}

	public class ActivityItem {
		boolean isShow = false;
		boolean isTop = false;
		Activity activity;

		public boolean isShow() {
			return isShow;
		}

		public void setShow(boolean isShow) {
			this.isShow = isShow;
		}

		public boolean isTop() {
			return isTop;
		}

		public void setTop(boolean isTop) {
			this.isTop = isTop;
		}

		public Activity getActivity() {
			return activity;
		}

		public void setActivity(Activity activity) {
			this.activity = activity;
		}
	}

	/**
	 * Removes every activity of cls. Removing index i shifts only the entries above it, which were
	 * already visited, so counting downward skips nothing.
	 */
	public void popActivity(Class<?> cls) {
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			Activity activity = activityStack.elementAt(i);
			if (activity == null) {
				break;
			}

			if (activity.getClass().equals(cls)) {
				popActivity(activity);
			}

		}
	}

	/**
	 * Empties userInfoActivities and finishes each non-null entry it held.
	 */
	public void popAllUserInfoActivity() {
		while (!userInfoActivities.empty()) {
			Activity activity = userInfoActivities.pop();
			if (activity != null)
				activity.finish();
		}
	}

}
