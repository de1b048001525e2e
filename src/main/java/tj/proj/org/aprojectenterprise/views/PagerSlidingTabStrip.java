/*
 * Shows a horizontal scroll view holding one equal-width text tab per page of a ViewPager's
 * adapter. setViewPager builds the tabs, makes each tab's click open its page, and registers a
 * page listener on the pager. Scrolling stores the left page and the scroll fraction and redraws;
 * selecting a page recolours the tabs. onDraw paints a 2 dp bar under the current tab and slides
 * it toward the next tab by that fraction.
 */
package tj.proj.org.aprojectenterprise.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of page titles above a ViewPager: tapping a title opens its page, and a line under the
 * current title follows the pager while it scrolls.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	private static final int SELECTED_COLOR = 0xff2a82e4;
	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint();
	private ViewPager pager;
	/**
	 * The left page of the current scroll, taken from onPageScrolled; it is used with
	 * currentOffset to place the bar.
	 */
	private int currentPosition;
	private float currentOffset;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Filling the viewport lets the weighted tabs stretch to at least the full width of the
		// strip.
		setFillViewport(true);
		// A scroll view skips onDraw by default; clearing this flag lets the indicator bar be
		// painted.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(-1, -1));
		indicatorPaint.setColor(SELECTED_COLOR);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		tabsContainer.removeAllViews();
		// a pager whose pages come later (tabs kept by the screen) has no titles yet
		int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(dp(12), 0, dp(12), 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			// Zero width with weight 1 gives every tab an equal share of the strip's width.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, -1, 1));
		}
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				currentPosition = position;
				currentOffset = positionOffset;
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				updateTabColors(position);
			}
		});
		// Set before any scroll happens, so the bar sits under the pager's current page right
		// away.
		currentPosition = pager.getCurrentItem();
		updateTabColors(currentPosition);
	}

	private void updateTabColors(int selected) {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selected ? SELECTED_COLOR : 0xff666666);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = tabsContainer.getChildAt(currentPosition);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft(), right = tab.getRight();
		View next = tabsContainer.getChildAt(currentPosition + 1);
		if (next != null && currentOffset > 0f) {
			// Linear interpolation: a tab at 0–100 with the next at 100–200 and offset 0.25 gives
			// a bar from 25 to 125.
			left += (next.getLeft() - left) * currentOffset;
			right += (next.getRight() - right) * currentOffset;
		}
		canvas.drawRect(left, getHeight() - dp(2), right, getHeight(), indicatorPaint);
	}

	private int dp(int v) {
		// Truncates, so 2 dp at density 1.5 is 3 px.
		return (int) (v * getResources().getDisplayMetrics().density);
	}
}
