/*
 * Shows one month's vehicle fuel statistics on four tabbed chart pages, together with the month's
 * total litres. The month starts as the current one. The arrows and the header act on a
 * DateTimePicker whose DateSelectCallBack, onDateChange, passes the chosen year and month to
 * setSelectedDate. setSelectedDate updates the labels, stores sstDate and requests the data.
 * onCallBack marks every tab as stale, then on success caches the list in fuels and draws only the
 * visible tab; other tabs draw from the cache when selected. Errors appear only on the visible
 * tab.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.entitys.NewBaseResult;
import tj.proj.org.aprojectenterprise.entitys.VehicleFuel;
import tj.proj.org.aprojectenterprise.fragments.BaseFragment;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.utils.TimeUtils;
import tj.proj.org.aprojectenterprise.views.DateTimePicker;
import tj.proj.org.aprojectenterprise.views.FuelSSTChartView;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

public class FuelStatisticsActivity extends CommonActivity implements DateTimePicker.DateSelectCallBack, OnAjaxCallBack {

    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;

    /**
     * the sectionNumber of the fragment
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    @ViewInject(R.id.tab)
    private TabLayout mTabLayout;
    @ViewInject(R.id.view_pager)
    private ViewPager mViewPager;
    @ViewInject(R.id.selected_date_year)
    private TextView selectedDateYear;
    @ViewInject(R.id.selected_date_month)
    private TextView selectedDateMonth;
    @ViewInject(R.id.pre_date_view)
    private ImageView preDateView;
    @ViewInject(R.id.next_date_view)
    private ImageView nextDateView;
    @ViewInject(R.id.fuel_sst_total_litre)
    private TextView totalLitreText;

    private DateTimePicker mDateTimePicker;

    /**
     * Overwritten by setSelectedDate before the first request, as year and month joined by a
     * hyphen without padding. Month 3 is sent as "-3" while the label reads "03月".
     */
    private String sstDate = "";

    /**
     * The length of this array sets the number of pages, fragments and refresh flags. Each index
     * is also handed to its chart as its type through ARG_SECTION_NUMBER.
     */
    private final String[] FRAGMENT_TAB = {"百公里油耗", "总油耗", "每车油耗", "每方油耗"};

    /**
     * Filled by the pager adapter in getItem and instantiateItem; a slot stays null until the
     * pager creates that page.
     */
    private FuelStatisticsFragment[] fragments = new FuelStatisticsFragment[FRAGMENT_TAB.length];
    /**
     * Set for every tab on each response and cleared when a tab is selected and redrawn from
     * fuels.
     */
    private boolean[] needRefresh = new boolean[FRAGMENT_TAB.length];

    /**
     * The list from the last successful response. It is set to null at the start of every
     * response, so after a failure it stays null.
     */
    private List<VehicleFuel> fuels;

    private ServerSupportManager serverSupport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuel_statistics);
        x.view().inject(this);

        toolbar.setTitle("油耗统计");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.icon_menu_view) {

                } else if (id == R.id.navigation_view) {
                    finish();
                }
            }
        });

        sstDate = TimeUtils.getNowDate();

        initView();
        // Negative arguments mean the current month. This call fills the date labels and sends the
        // first request, so it must follow initView.
        setSelectedDate(-1, -1);
    }

    private void initView() {
        mDateTimePicker = new DateTimePicker(this, null);
        mDateTimePicker.setCallBack(this);

        SectionsPagerAdapter fuelStatisticsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(fuelStatisticsPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each tab redraws at most once per response. After a failed response fuels is
                // null, and null is what the tab receives.
                if (needRefresh[position]) {
                    FuelStatisticsFragment fragment = fragments[position];
                    fragment.refreshFragment(fuels);
                    needRefresh[position] = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < FRAGMENT_TAB.length; i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(FRAGMENT_TAB[i]));
        }
        // Tab titles come from getPageTitle, which reads the same FRAGMENT_TAB array.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void getFuelSSTFromServer() {
        if (serverSupport == null) {
            serverSupport = new ServerSupportManager(this, this);
        }

        List<Parameter> parameters = new ArrayList<>();
        parameters.add(new Parameter("StartDate", sstDate));

        // The only request parameter is the month held in sstDate.
        serverSupport.supportRequest(Configuration.getVehicleFuelSSTUrl(), parameters, true, getString(R.string.loading));
    }

    @Event(value = {R.id.pre_date_view, R.id.next_date_view,
            R.id.selected_date_view_group
    }, type = View.OnClickListener.class)
    private void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.pre_date_view:
                mDateTimePicker.changeMonth(-1);
                break;
            case R.id.next_date_view:
                mDateTimePicker.changeMonth(1);
                break;
            case R.id.selected_date_view_group:
                mDateTimePicker.showDateTimePickerDialog();
                break;
            default:

                break;
        }
    }

    @Override
    public void onCallBack(NetStatus netStatus, String result, int method) {
        // Cleared before the result is checked, so stale data from an earlier month never reaches
        // a tab redrawn after this response.
        fuels = null;
        for (int i = 0; i < FRAGMENT_TAB.length; i++) {
            needRefresh[i] = true;
        }

        boolean ok = HttpResponse(netStatus, result, true);
        if (!ok) {
            showErrorMessage(result);
            return;
        }

        NewBaseResult<VehicleFuel> baseResult = JSONUtil.fromJson(result, new TypeToken<NewBaseResult<VehicleFuel>>() {
        });
        if (baseResult == null) {
            showErrorMessage(getString(R.string.failed_to_server));
            return;
        }

        if (baseResult.getStat() != 1) {
            showErrorMessage(baseResult.getMsg());
            return;
        }

        dealWithResult(baseResult.getData());
    }

    /**
     * Only the tab showing now gets the message; the others are redrawn from fuels when selected.
     */
    private void showErrorMessage(String errorMessage) {
        int nowItem = mViewPager.getCurrentItem();
        FuelStatisticsFragment fragment = fragments[nowItem];
        fragment.setErrorMessage(errorMessage);
    }

    private void dealWithResult(List<VehicleFuel> data) {
        // An empty month counts as an error and shows the fuel-statistics hint on the visible tab.
        if (data == null || data.size() == 0) {
            showErrorMessage(getString(R.string.fuelStatistics_tips));
            return;
        }

        // Cached before drawing so that other tabs can draw the same data when selected. The
        // visible tab is drawn directly, but its flag stays set, so coming back to it draws it
        // again.
        fuels = data;
        int nowItem = mViewPager.getCurrentItem();
        FuelStatisticsFragment fragment = fragments[nowItem];
        fragment.refreshFragment(fuels);

        // Sums fuel over every entry and shows two decimals. For example, 12.5 and 7.256 add to
        // 19.756, which is shown as "19.76".
        double useFuels = 0;
        for (VehicleFuel f : data) {
            useFuels += f.getFuelNumber();
        }

        totalLitreText.setText(new DecimalFormat("0.00").format(useFuels));
    }

    @Override
    public void onDateChange(int year, int month) {
        setSelectedDate(year, month);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * set the date in the view
     *
     * @param year  the year
     * @param month the month
     */
    private void setSelectedDate(int year, int month) {
        // A negative year or month selects today's month. Calendar months start at 0, so 1 is
        // added.
        if (year < 0 || month < 0) {
            Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH) + 1;
        }

        String sYear = year + "年";
        // Pads the label to two digits, e.g. 3 becomes "03月".
        String sMonth = (month < 10 ? "0" + month : String.valueOf(month)) + "月";

        selectedDateYear.setText(sYear);
        selectedDateMonth.setText(sMonth);

        // Unpadded, unlike the label, and sent immediately; every change of month triggers a new
        // request.
        sstDate = year + "-" + month;
        getFuelSSTFromServer();
    }

    /**
     * Keeps the activity's fragments array pointing at the live page fragments. Pages leaving the
     * pager are hidden instead of detached, and are shown again when they return.
     */
    class SectionsPagerAdapter extends FragmentPagerAdapter {

        FragmentManager fm;

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // Reuses a fragment already in the array, so each tab index gets at most one instance
            // from this method.
            FuelStatisticsFragment fragment = fragments[position];
            if (fragment == null) {
                fragment = new FuelStatisticsFragment();
                Bundle args = new Bundle();
                // The tab index stored here is read back in onCreateView to pick the chart type.
                args.putInt(ARG_SECTION_NUMBER, position);
                fragment.setArguments(args);
                fragments[position] = fragment;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return FRAGMENT_TAB.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Hiding leaves the fragment and its chart in the FragmentManager, so instantiateItem
            // can show the same instance again.
            fm.beginTransaction().hide((Fragment) object).commitAllowingStateLoss();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // super.instantiateItem may return an instance the FragmentManager already holds
            // instead of calling getItem, so the array is updated with whatever comes back.
            fragments[position] = (FuelStatisticsFragment) fragment;

            // Reverses the hide done in destroyItem.
            if (fragment.isHidden()) {
                fm.beginTransaction().show(fragment).commitAllowingStateLoss();
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return FRAGMENT_TAB[position];
        }
    }

    /**
     * One chart page. Its whole view is the inflated FuelSSTChartView, and the activity pushes
     * data and errors into it.
     */
    public static class FuelStatisticsFragment extends BaseFragment {

        FuelSSTChartView mFuelSSTChartView;

        public FuelStatisticsFragment() {
        }

        @Override
        protected void lazyLoad() {

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The layout's root must be a FuelSSTChartView for this cast to succeed.
            mFuelSSTChartView = (FuelSSTChartView) inflater.inflate(R.layout.fragment_fuel_statistics, container, false);
            mFuelSSTChartView.setType(getArguments().getInt(ARG_SECTION_NUMBER));

            return mFuelSSTChartView;
        }

        @Override
        public void refreshFragment() {
        }

        public void refreshFragment(List<VehicleFuel> fuels) {
            // Before onCreateView has run there is no chart, so data or errors sent at that point
            // are dropped. onPageSelected redraws from the cached list later.
            if (mFuelSSTChartView == null) {
                return;
            }

            mFuelSSTChartView.setVehicleFuelData(fuels);
        }

        public void setErrorMessage(String errorMessage) {
            // The same guard as in refreshFragment: an error arriving before the view exists is
            // not shown.
            if (mFuelSSTChartView == null) {
                return;
            }

            mFuelSSTChartView.setErrorView(errorMessage);
        }

        @Override
        public void clearLoginData() {

        }
    }
}
