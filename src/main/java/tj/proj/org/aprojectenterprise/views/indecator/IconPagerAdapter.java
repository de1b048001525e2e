package tj.proj.org.aprojectenterprise.views.indecator;

/**
 * Pager adapter that also gives each page's tab icon.
 */
public interface IconPagerAdapter {
	/** Drawable id of the tab icon for the page at index. */
	int getIconResId(int index);

	/**
	 * A PagerAdapter subclass already provides this method.
	 */
	int getCount();
}
