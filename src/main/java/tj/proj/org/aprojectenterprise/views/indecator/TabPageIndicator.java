/*
 * Builds a row of equal-width tabs, one FrameLayout per page, from a ViewPager's adapter and keeps
 * their selected state in step with the pager. setViewPager() must run first. It registers the
 * page listener and recreates the children plus the badges and redPoints arrays, indexed by page
 * position, that setUnReadCount and showHideRedPoint address. setCurrentItem() moves the pager
 * without animation and marks the tabs, while onPageSelected marks them after swipes.
 */
package tj.proj.org.aprojectenterprise.views.indecator;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom tab bar of a ViewPager: one tab per page with its icon (IconPagerAdapter) and title, an
 * unread-count badge and a red point. A tap is handed to the OnTabReselectedListener, which
 * decides whether to switch (by calling setCurrentItem); without a listener the tab switches at
 * once.
 */
public class TabPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

	public interface OnTabReselectedListener {
		void onTabReselected(int position);
	}

	private ViewPager mViewPager;
	private OnTabReselectedListener mTabReselectedListener;
	/**
	 * Both arrays are empty until setViewPager, so the badge and red-point setters ignore every
	 * index before then.
	 */
	private TextView[] badges = new TextView[0];
	private View[] redPoints = new View[0];

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setOnTabReselectedListener(OnTabReselectedListener listener) {
		mTabReselectedListener = listener;
	}

	/** Builds the tabs from the pager's adapter and selects initialPosition. */
	public void setViewPager(ViewPager view, int initialPosition) {
		mViewPager = view;
		view.addOnPageChangeListener(this);
		// Existing tabs are discarded, so each call rebuilds from the adapter's current count.
		removeAllViews();
		PagerAdapter adapter = view.getAdapter();
		// The pager needs its adapter set beforehand; getCount fixes the tab count and the length
		// of both arrays.
		int count = adapter.getCount();
		badges = new TextView[count];
		redPoints = new View[count];
		for (int i = 0; i < count; i++) {
			final int index = i;
			FrameLayout tab = new FrameLayout(getContext());
			TextView title = new TextView(getContext());
			title.setText(adapter.getPageTitle(i));
			title.setGravity(Gravity.CENTER);
			title.setPadding(0, dp(4), 0, dp(4));
			// An icon is placed above the title only when the adapter also implements
			// IconPagerAdapter; otherwise the tab shows text only.
			if (adapter instanceof IconPagerAdapter) {
				title.setCompoundDrawablesWithIntrinsicBounds(0, ((IconPagerAdapter) adapter).getIconResId(i), 0, 0);
			}
			tab.addView(title, new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER));
			badges[i] = new TextView(getContext());
			badges[i].setTextColor(0xffffffff);
			badges[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			badges[i].setGravity(Gravity.CENTER);
			badges[i].setMinWidth(dp(16));
			badges[i].setBackground(redShape());
			badges[i].setVisibility(GONE);
			// With centre-horizontal gravity, the left margin shifts the badge 24dp right of the
			// tab's centre; the red point below uses 20dp right and 4dp down.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, dp(16), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			lp.leftMargin = dp(24);
			tab.addView(badges[i], lp);
			redPoints[i] = new View(getContext());
			redPoints[i].setBackground(redShape());
			redPoints[i].setVisibility(GONE);
			lp = new FrameLayout.LayoutParams(dp(8), dp(8), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			lp.leftMargin = dp(20);
			lp.topMargin = dp(4);
			tab.addView(redPoints[i], lp);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a listener the tap does not switch pages by itself; the listener must
					// call setCurrentItem(index) for the switch to happen.
					if (mTabReselectedListener != null) {
						mTabReselectedListener.onTabReselected(index);
					} else {
						setCurrentItem(index);
					}
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the row.
			addView(tab, new LayoutParams(0, -1, 1));
		}
		setCurrentItem(initialPosition);
	}

	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			return;
		}
		// Jumps without a slide animation; tab selection is marked here directly as well as in
		// onPageSelected.
		mViewPager.setCurrentItem(item, false);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == item);
		}
	}

	/** Shows count on the tab's badge (99+ above 99); 0 or less hides it. */
	public void setUnReadCount(int index, int count) {
		if (index < 0 || index >= badges.length) {
			return;
		}
		badges[index].setText(count > 99 ? "99+" : String.valueOf(count));
		badges[index].setVisibility(count > 0 ? VISIBLE : GONE);
	}

	public void showHideRedPoint(int index, boolean show) {
		if (index >= 0 && index < redPoints.length) {
			redPoints[index].setVisibility(show ? VISIBLE : GONE);
		}
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private GradientDrawable redShape() {
		GradientDrawable d = new GradientDrawable();
		d.setColor(0xffff3b30);
		d.setCornerRadius(dp(8));
		return d;
	}

	private int dp(int v) {
		// Truncates toward zero: 16dp at density 1.5 gives 24 pixels, and 5dp at 0.75 gives 3.
		return (int) (v * getResources().getDisplayMetrics().density);
	}
}
