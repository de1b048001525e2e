/*
 * Hosts three order-statistics tabs in a ViewPager, one per category, with a row of icon tabs
 * above it plus a sliding tab strip. initView builds one custom tab view and one
 * OrderStatisticsCategoryFragment for each index, giving fragment i the Category i+1. Only the
 * fragment for the intent's "Category" extra (default 1) is flagged isLoadData, and the pager
 * opens on that tab. Tab clicks and the strip both move the ViewPager, whose adapter hides
 * off-screen fragments instead of detaching them.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.fragments.OrderStatisticsCategoryFragment;
import tj.proj.org.aprojectenterprise.views.PagerSlidingTabStrip;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

public class OrderStatisticsCategoryActivity extends CommonActivity {

    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;
    @ViewInject(R.id.pagerSlidingTabStrip)
    private PagerSlidingTabStrip mSlidingTabStrip;
    @ViewInject(R.id.order_sst_tab_container)
    private LinearLayout tabContainer;
    @ViewInject(R.id.order_sst_category_view_pager)
    private ViewPager mViewPager;


    /**
     * tabIconIds, tabTitles and fragments are indexed together; the icon count sizes the fragments
     * while the title count sets getCount, so the arrays must stay the same length.
     */
    private int[] tabIconIds = {R.mipmap.order_sst_category_project, R.mipmap.order_sst_category_product, R.mipmap.order_sst_category_salesman};
    private Fragment[] fragments;

    private String[] tabTitles = {"工程", "标号", "业务员"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_statistics_category);
        x.view().inject(this);
        toolbar.setTitle("订单统计");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.icon_menu_view:
                        break;
                    case R.id.navigation_view:
                        finish();
                        break;
                }
            }
        });
        fragments = new Fragment[tabIconIds.length];


        initView();
    }

    private void initView() {
        // Zero width with weight 1 gives every tab an equal share of the container's width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER;

        // Category is 1-based: 1 selects the first tab, and it defaults to 1 when the extra is
        // absent.
        int category = getIntent().getIntExtra("Category",1);
        for (int i = 0; i < tabIconIds.length; i++) {
            View view = createOrderTab(tabTitles[i], tabIconIds[i]);
            // The tab's index is stored as its tag and read back by tabClick.
            view.setTag(i);
            view.setOnClickListener(tabClick);
            tabContainer.addView(view, params);
            fragments[i] = new OrderStatisticsCategoryFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("Category", i+1);
            // Only the fragment for the requested category is flagged to load; for example
            // Category 2 flags only index 1.
            bundle.putBoolean("isLoadData",(i+1)==category);
            fragments[i].setArguments(bundle);
        }

        mViewPager.setAdapter(new OrderSSTFragmentAdapter(getSupportFragmentManager()));
        mSlidingTabStrip.setViewPager(mViewPager);

        // Converts the 1-based category to the pager's 0-based position.
        mViewPager.setCurrentItem(category-1);
    }

    private View createOrderTab(String text, int resId) {
        View view = getLayoutInflater().inflate(
                R.layout.top_tab_with_icon, null);
        TextView tvTab = (TextView) view.findViewById(R.id.tv_top_tab);
        tvTab.setText(text);
        // setCompoundDrawables draws the drawable using its bounds, so they are first set to its
        // minimum size; the icon sits to the left of the title.
        Drawable drawable = getResources()
                .getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        tvTab.setCompoundDrawables(drawable, null, null, null);
        return view;
    }

    private View.OnClickListener tabClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Integer tag = (Integer) view.getTag();
            // Ignores views with no tag or an index outside the fragment array.
            if (tag == null || tag < 0 || tag >= fragments.length) {
                return;
            }

            mViewPager.setCurrentItem(tag);

        }
    };


    class OrderSSTFragmentAdapter extends FragmentPagerAdapter {

        FragmentManager fm;

        public OrderSSTFragmentAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the fragment prebuilt in initView, so every position maps to the same
            // instance.
            return fragments[i];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Instead of the default detach, the page's fragment is only hidden.
            fm.beginTransaction().hide((Fragment) object).commit();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The modulo leaves positions 0 to 2 unchanged; a fragment hidden by destroyItem is
            // shown again when the pager comes back to it.
            Fragment fragment = (Fragment) super.instantiateItem(container, position % tabTitles.length);
            if (fragment.isHidden()) {
                fm.beginTransaction().show(fragment).commit();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

    }
}
