/*
 * Shows one day of vehicle alarm records of a single kind, chosen by the "fromType" intent extra,
 * in a pull-to-refresh list that pages through a server query. The list can be narrowed to one
 * vehicle or moved to another day. Each refresh or load-more builds a request from the company id,
 * page, date range and optional car number. onCallBack routes each reply by its request key,
 * either into the list adapter or into the vehicle picker. The picker is a slide-in panel whose
 * ViewPager holds prebuilt GridView pages of company vehicles, fetched the first time the panel
 * opens. The fields page, carNumber, startDate and endDate are shared by every request, so each
 * filter change updates them before starting a reload.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.jsc.xrecyclerviewlayout.XEmptyView;
import org.jsc.xrecyclerviewlayout.XRecyclerView;
import org.jsc.xrecyclerviewlayout.XRecyclerViewLayout;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.activity.map.VehicleWarningLocationsActivity;
import tj.proj.org.aprojectenterprise.adapter.VehicleMenuAdapter;
import tj.proj.org.aprojectenterprise.adapter.VehicleWarningAdapter;
import tj.proj.org.aprojectenterprise.entitys.NewBaseResult;
import tj.proj.org.aprojectenterprise.entitys.ServerRequest;
import tj.proj.org.aprojectenterprise.entitys.VehicleLocation;
import tj.proj.org.aprojectenterprise.entitys.VehicleWarning;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.DensityUtil;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.views.ScrollGridView;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

/**
 * 车辆报警
 */
public class VehicleWarningActivity extends CommonActivity implements OnAjaxCallBack, DatePickerDialog.OnDateSetListener {
    /**
     * Values accepted for the "fromType" extra; each one picks the toolbar title, column headings,
     * request URL and map title used by this screen.
     */
    public static final int FROM_SPEED = 1;
    public static final int FROM_LIMIT_TIME = 2;
    public static final int FROM_FUEL = 3;
    public static final int FROM_GOODS = 4;
    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;

    /**
     * Request keys passed to supportRequest and handed back as the type argument of onCallBack,
     * where they tell an alarm page reply from a vehicle list reply.
     */
    private final int KEY_WARNING_CHECK = 0x10;
    private final int KEY_VEHICLE_CHECK = 0x11;
    /**
     * Four column headings per alarm kind, in the order they are set onto tvLabel01 to tvLabel04
     * in onCreate.
     */
    private final String[] outOfSpeed = new String[]{"时间", "报警时速(km)", "车编号", "司机姓名"};
    private final String[] outOfLimitTime = new String[]{"时间", "停车时长(分)", "车编号", "司机姓名"};
    private final String[] outOfLimitFuel = new String[]{"日期", "百公里油耗(升)", "车编号", "司机姓名"};
    private final String[] stealGoods = new String[]{"时间", "车牌号", "车编号", "司机姓名"};

    @ViewInject(R.id.tv_loading)
    private TextView tvLoading;

    @ViewInject(R.id.label_01)
    private TextView tvLabel01;

    @ViewInject(R.id.label_02)
    private TextView tvLabel02;

    @ViewInject(R.id.label_03)
    private TextView tvLabel03;

    @ViewInject(R.id.label_04)
    private TextView tvLabel04;

    @ViewInject(R.id.ly_loading_view)
    private LinearLayout lyLoadingVehiclesView;

    @ViewInject(R.id.ly_vehicles_view)
    private LinearLayout lyVehiclesView;

    @ViewInject(R.id.progressBar)
    private ProgressBar progressBar;


    @ViewInject(R.id.vehicle_listView)
    private XRecyclerViewLayout recyclerViewLayout;
    /**
     * Recycler view taken from recyclerViewLayout in initView; its refresh and load-more callbacks
     * are what call getDataFromServer.
     */
    private XRecyclerView mXRecyclerView;
    private VehicleWarningAdapter adapter;


    /**
     * Alarm kind for this screen, read once in onCreate and also passed to the list adapter and to
     * the map screen.
     */
    private int fromType = FROM_SPEED;
    @ViewInject(R.id.vehicle_select_all_btn)
    private TextView vehicleSelectAllBtn;
    @ViewInject(R.id.vehicle_select_btn)
    private TextView vehicleSelectBtn;
    @ViewInject(R.id.date_select_btn)
    private TextView dateSelectBtn;
    @ViewInject(R.id.vehicle_select_menu_group)
    private LinearLayout vehicleMenuGroup;
    @ViewInject(R.id.vehicle_select_indicator_group)
    private LinearLayout indicatorGroup;
    @ViewInject(R.id.vehicle_select_menu)
    private ViewPager mVehicleViewPage;

    /**
     * Company vehicles from the last successful vehicle list reply; while null or empty, opening
     * the picker requests them again.
     */
    private List<VehicleLocation> mVehicles;
    /**
     * One GridView per picker page; its adapter and indicator dot sit at the same index in
     * vehicleAdapters and indicators.
     */
    private List<GridView> pageItems;
    private int itemWidthPadding;//每个GridView左右最外层的填充
    private List<VehicleMenuAdapter> vehicleAdapters;
    private List<ImageView> indicators;


    /**
     * Created lazily by getDataFromServer and reused by getCompanyVehicle, which therefore needs
     * at least one alarm request to have run first.
     */
    private ServerSupportManager mSupportManager;
    /**
     * Rows of vehicles on each picker page; multiplied by the computed column count it gives how
     * many vehicles a page holds.
     */
    private static final int ROW_COUNT_PER_PAGE = 3;
    private VehiclePageAdapter pageAdapter;
    private Animation inAnim, outAnim;
    /**
     * Set while the picker's show or hide animation runs, so a second tap cannot start another
     * animation on top of it.
     */
    private boolean isStartingAnimation;
    /**
     * True from the vehicle list request until its reply, so reopening the picker meanwhile does
     * not send the request twice.
     */
    private boolean isLoadingVehicles;
    private DatePickerDialog datePickerDialog;
    /**
     * Day being shown and the following day, both as yyyy-MM-dd text, sent as the query range.
     */
    private String startDate, endDate;
    /**
     * Next page number to request; reset to 1 on refresh and advanced after each non-empty reply,
     * so a value of 1 also marks the current load as the first page.
     */
    private int page;
    /**
     * Car number filter; null or empty means all vehicles, and the CarNumber parameter is then
     * left out of the request.
     */
    private String carNumber;

    public VehicleWarningActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_warning);
        x.view().inject(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.navigation_view:
                        finish();
                        break;
                    case R.id.icon_menu_view:

                        break;
                }
            }
        });
        // A value matching none of the cases below leaves the title and headings unchanged.
        fromType = getIntent().getIntExtra("fromType", FROM_SPEED);
        switch (fromType) {
            case FROM_SPEED:
                toolbar.setTitle("超速报警");
                tvLabel01.setText(outOfSpeed[0]);
                tvLabel02.setText(outOfSpeed[1]);
                tvLabel03.setText(outOfSpeed[2]);
                tvLabel04.setText(outOfSpeed[3]);
                break;
            case FROM_LIMIT_TIME:
                toolbar.setTitle("超时报警");
                tvLabel01.setText(outOfLimitTime[0]);
                tvLabel02.setText(outOfLimitTime[1]);
                tvLabel03.setText(outOfLimitTime[2]);
                tvLabel04.setText(outOfLimitTime[3]);
                break;
            case FROM_FUEL:
                toolbar.setTitle("油耗报警");
                tvLabel01.setText(outOfLimitFuel[0]);
                tvLabel02.setText(outOfLimitFuel[1]);
                tvLabel03.setText(outOfLimitFuel[2]);
                tvLabel04.setText(outOfLimitFuel[3]);
                break;
            case FROM_GOODS:
                toolbar.setTitle("偷料报警");
                tvLabel01.setText(stealGoods[0]);
                tvLabel02.setText(stealGoods[1]);
                tvLabel03.setText(stealGoods[2]);
                tvLabel04.setText(stealGoods[3]);
                break;
        }
        // The initial range is today to tomorrow, and the all-vehicles button starts selected to
        // match the null carNumber.
        Calendar calendar = Calendar.getInstance();
        getStartDateEndDate(calendar);
        vehicleSelectAllBtn.setSelected(true);
        vehicleMenuGroup.setVisibility(View.GONE);
        initView();
    }

    private void initView() {
        itemWidthPadding = DensityUtil.dp2px(this, 4);
        pageItems = new ArrayList<>();
        vehicleAdapters = new ArrayList<>();
        indicators = new ArrayList<>();
        pageAdapter = new VehiclePageAdapter();
        // INVISIBLE keeps the panel laid out, so the ViewPager has a width for createMenuPage to
        // divide into columns, while isShownVehicleMenu still reports it as closed.
        vehicleMenuGroup.setVisibility(View.INVISIBLE);
        mVehicleViewPage.setAdapter(pageAdapter);
        mVehicleViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Lights only the dot of the page now shown, reading the pager's current item
                // rather than the position argument.
                for (ImageView indicator : indicators) {
                    indicator.setSelected(false);
                }
                indicators.get(mVehicleViewPage.getCurrentItem()).setSelected(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mXRecyclerView = recyclerViewLayout.getRecyclerView();
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mXRecyclerView.setItemLongClickable(false);
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at the first page; load-more reuses page, which the
                // previous non-empty reply already advanced.
                page = 1;
                getDataFromServer();
            }

            @Override
            public void onLoadMore() {
                getDataFromServer();
            }
        });
        mXRecyclerView.setXItemClickListener(new XRecyclerView.XItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View view, int viewType, int position) {
                // Tapping a record opens its location map.
                VehicleWarning warning = adapter.getItem(position);
                startWarningOnMap(warning);
            }
        });
        adapter = new VehicleWarningAdapter(this, fromType);
        mXRecyclerView.setAdapter(adapter);
        // Enters the refreshing state for the first load; this class makes the same call after
        // each filter change.
        mXRecyclerView.setRefreshing(true);
    }

    /**
     * Sends one alarm page request for the current kind, company, page, day range and car filter;
     * the reply reaches onCallBack under KEY_WARNING_CHECK. For example, page 2 with a null
     * carNumber sends only CompanyId, PageNumber 2, PageSize, DateStart and DateEnd.
     */
    private void getDataFromServer() {
        if (mSupportManager == null) {
            mSupportManager = new ServerSupportManager(this, this);
        }
        List<Parameter> parameters = new ArrayList<>();
        parameters.add(new Parameter("CompanyId", String.valueOf(mApplication.getCurCompanyId())));
        parameters.add(new Parameter("PageNumber", String.valueOf(page)));
        parameters.add(new Parameter("PageSize", String.valueOf(count_per_page)));
        if (!TextUtils.isEmpty(carNumber)) {
            parameters.add(new Parameter("CarNumber", carNumber));
        }
        parameters.add(new Parameter("DateStart", startDate));
        parameters.add(new Parameter("DateEnd", endDate));
        ServerRequest request = null;
        // Only the URL depends on the alarm kind; the parameters are the same for all four kinds.
        switch (fromType) {
            case FROM_SPEED:
                request = Configuration.getAppAlarmSpeedUrl();
                break;
            case FROM_LIMIT_TIME:
                request = Configuration.getAppAlarmTimeOutUrl();
                break;
            case FROM_FUEL:
                request = Configuration.getAppAlarmFuelUrl();
                break;
            case FROM_GOODS:
                request = Configuration.getAppAlarmUnburdenUrl();
                break;
        }
        mSupportManager.supportRequest(request, parameters, KEY_WARNING_CHECK);
    }


    /**
     * Requests the company's vehicles for the picker, with the reply coming back under
     * KEY_VEHICLE_CHECK. It is called only from the picker's show animation, after
     * isLoadingVehicles has been set.
     */
    private void getCompanyVehicle() {
        List<Parameter> parameters = new ArrayList<>();
        parameters.add(new Parameter("CompanyId", String.valueOf(mApplication.getCurCompanyId())));
        mSupportManager.supportRequest(Configuration.getGpsVehicleListUrl(), parameters, KEY_VEHICLE_CHECK);
    }

    /**
     * Opens the map screen for one alarm. The record itself goes through the application's
     * temporary data under the key "warning", while the title, kind and day range travel as intent
     * extras. A null record does nothing.
     */
    private void startWarningOnMap(VehicleWarning warning) {
        if (warning == null) {
            return;
        }
        Intent intent = new Intent(this, VehicleWarningLocationsActivity.class);
        String title = "";
        switch (fromType) {
            case FROM_SPEED:
                title = "超速报警地点";
                break;
            case FROM_LIMIT_TIME:
                title = "超时报警地点";
                break;
            case FROM_FUEL:
                title = "油耗报警地点";
                break;
            case FROM_GOODS:
                title = "偷料报警地点";
                break;
        }
        intent.putExtra("title", title);
        intent.putExtra("fromType", fromType);
        intent.putExtra("startDate", startDate);
        intent.putExtra("endDate", endDate);
        mApplication.addTempData("warning", warning);
        startActivity(intent);
    }

    /**
     * Handles both request kinds. The list's refresh or load-more state is ended for every reply,
     * chosen by whether page is still 1. On a failed response, an alarm reply shows the result
     * text as an error and a vehicle reply uses it as the picker's empty tip. On success, an alarm
     * page replaces the list on page 1 or is appended otherwise, and page then advances.
     */
    @Override
    public void onCallBack(NetStatus netStatus, String result, int type) {
        if (type == KEY_VEHICLE_CHECK) {
            // Cleared before anything else, so a vehicle request that failed can be sent again by
            // reopening the picker.
            isLoadingVehicles = false;
        }
        if (page == 1) {
            mXRecyclerView.refreshComplete();
        } else {
            mXRecyclerView.loadMoreComplete();
        }
        // Inherited check of the network status and raw result; when it returns false, result
        // itself is used as the message.
        if (!HttpResponse(netStatus, result, false)) {
            switch (type) {
                case KEY_WARNING_CHECK:
                    showErrorMessage(result);
                    break;
                case KEY_VEHICLE_CHECK:
                    createMenuPage(result);
                    break;
            }
            return;
        }
        switch (type) {
            case KEY_WARNING_CHECK:
                NewBaseResult<VehicleWarning> baseResult = JSONUtil.fromJson(result, new TypeToken<NewBaseResult<VehicleWarning>>() {
                });
                if (baseResult == null) {
                    showErrorMessage(getString(R.string.loaded_failed));
                    return;
                }
                // A stat of 1 means success; any other value carries a server message that goes to
                // showErrorMessage.
                if (baseResult.getStat() != 1) {
                    showErrorMessage(baseResult.getMsg());
                    return;
                }
                List<VehicleWarning> list = baseResult.getData();
                // An empty page ends paging. Only on the first page is the list cleared and the
                // no-data view shown, so records already loaded stay visible after an empty
                // load-more.
                if (list == null || list.size() == 0) {
                    if (page == 1) {
                        adapter.setVehicles(new ArrayList<VehicleWarning>());
                        mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_LOADED, getString(R.string.no_data));
                    }
                    mXRecyclerView.isHaveMore(false);
                    return;
                }
                // Reports the received count against the requested page size for the list's
                // has-more state.
                mXRecyclerView.isHaveMore(list.size(), count_per_page);
                if (page == 1) {
                    adapter.setVehicles(list);
                } else {
                    adapter.addVehicles(list);
                }
                // Advanced only after a non-empty page, so a failed or empty load-more asks for
                // the same page number again.
                page++;
                break;
            case KEY_VEHICLE_CHECK:
                NewBaseResult<VehicleLocation> vehicleBaseResult = JSONUtil.fromJson(result, new TypeToken<NewBaseResult<VehicleLocation>>() {
                });
                // The fixed tip passed here appears only if the successful list is empty. On
                // failure, the server message becomes the tip, or a generic failure text when
                // parsing returned null.
                if (vehicleBaseResult != null && vehicleBaseResult.getStat() == 1) {
                    mVehicles = vehicleBaseResult.getData();
                    createMenuPage("无车辆");
                } else {
                    createMenuPage(vehicleBaseResult != null ? vehicleBaseResult.getMsg() : getString(R.string.failed_to_server));
                }
                break;
        }
    }

    /**
     * Empty messages are ignored. On the first page the list is cleared, the error view shows the
     * message and load-more is switched off. On later pages the loaded records stay and the
     * message appears as a short toast.
     */
    private void showErrorMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (page == 1) {
            adapter.setVehicles(new ArrayList<VehicleWarning>());
            mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_ERROR, message);
            mXRecyclerView.isHaveMore(false);
        } else {
            showShortToast(message);
        }
    }

    /**
     * Click handler bound by xUtils injection for the all-vehicles, vehicle picker and date
     * buttons.
     */
    @Event({R.id.vehicle_select_all_btn, R.id.vehicle_select_btn, R.id.date_select_btn})
    private void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.vehicle_select_all_btn:
                // The all button closes an open picker with LESS_OPERATION, which at animation end
                // reselects all and deselects the picker button. If all was already selected,
                // nothing reloads.
                if (isShownVehicleMenu()) {
                    hideVehicleMenu(LESS_OPERATION);
                }
                if (vehicleSelectAllBtn.isSelected()) return;
                carNumber = null;
                // -1 is passed as the id, so each vehicle whose id differs from it is marked
                // unselected.
                updateSelectedCar(-1);
                vehicleSelectAllBtn.setSelected(true);
                vehicleSelectBtn.setSelected(false);
                mXRecyclerView.setRefreshing(true);
                break;
            case R.id.vehicle_select_btn:
                // The picker button toggles the panel; closing it with MORE_OPERATION keeps the
                // button highlighted while a car filter is set.
                if (isShownVehicleMenu()) {
                    hideVehicleMenu(MORE_OPERATION);
                } else {
                    vehicleSelectBtn.setSelected(true);
                    showVehicleMenu();
                }
                break;
            case R.id.date_select_btn:
                // The dialog is built on first use and then reused.
                if (datePickerDialog == null) {
                    initDateDialog();
                }
                datePickerDialog.show(getSupportFragmentManager(), "datepicker");
                break;
        }
    }

    private boolean isShownVehicleMenu() {
        return vehicleMenuGroup.getVisibility() == View.VISIBLE;
    }

    /**
     * Creates the date dialog opened at today, offering years from 1990 to the current year and
     * closing on a single tap.
     */
    private void initDateDialog() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        datePickerDialog = DatePickerDialog.newInstance(this, year, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), true);
        datePickerDialog.setYearRange(1990, year);
        datePickerDialog.setCloseOnSingleTapDay(true);
    }

    /**
     * Turns the picked day into the new range and reloads. Picking the day already shown returns
     * early. The button shows a fixed today label when the pick equals today's date, and the
     * yyyy-MM-dd text otherwise.
     */
    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        String time = sdf.format(calendar.getTime());
        if (TextUtils.equals(time, startDate)) {
            return;
        }
        Calendar today = Calendar.getInstance();
        if (TextUtils.equals(sdf.format(today.getTime()), time)) {
            dateSelectBtn.setText("今天");
        } else {
            dateSelectBtn.setText(time);
        }
        // Must run after time was formatted, because getStartDateEndDate moves this calendar
        // forward by a day.
        getStartDateEndDate(calendar);
        mXRecyclerView.setRefreshing(true);
    }


    /**
     * Instance field initializers run during construction, so this is ready when onCreate calls
     * getStartDateEndDate.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Sets startDate to the calendar's day and endDate to the next day, both as yyyy-MM-dd, and
     * leaves the passed calendar one day later. The last day of a month rolls into the next month,
     * since Calendar.add carries over.
     */
    private void getStartDateEndDate(Calendar calendar) {
        startDate = sdf.format(calendar.getTime());
        calendar.add(Calendar.DATE, 1);
        endDate = sdf.format(calendar.getTime());
    }


    /**
     * Builds the picker pages from mVehicles. With no vehicles, it hides the spinner and shows
     * emptyTip in the loading view. Otherwise the column count is the pager width divided by one
     * cell, which is the sample text width plus padding on both sides. A 1080 px pager with 100 px
     * text and 12 px padding gives 1080 / 124 = 8 columns, so 24 vehicles fit per page and 50
     * vehicles make 3 pages. A zero column count returns without building pages.
     */
    private void createMenuPage(String emptyTip) {
        if (mVehicles == null || mVehicles.size() == 0) {
            progressBar.setVisibility(View.GONE);
            tvLoading.setText(emptyTip);
            return;
        }
        lyLoadingVehiclesView.setVisibility(View.GONE);
        //计算单个GridView的列数
        float maxLength = getMaxCodeLength();
        int column = (int) (mVehicleViewPage.getWidth() / (maxLength + itemWidthPadding * 2));
        if (column == 0) {
            return;
        }
        //获取总页数
        int totalPage = mVehicles.size() / (column * ROW_COUNT_PER_PAGE) + (mVehicles.size() % (column * ROW_COUNT_PER_PAGE) == 0 ? 0 : 1);
        //定义指针的尺寸
        int pointSize = DensityUtil.dp2px(this, 10);
        // Dots are 10 dp square, with half a dot of margin on each side.
        LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(pointSize, pointSize);
        pointParams.leftMargin = pointParams.rightMargin = pointSize / 2;
        for (int i = 0; i < totalPage; i++) {
            ScrollGridView gridView = new ScrollGridView(this);
            gridView.setNumColumns(column);
            gridView.setHorizontalSpacing(itemWidthPadding);
            gridView.setVerticalSpacing(itemWidthPadding);
            // Colour 0 is fully transparent, so the grid draws no selector or background of its
            // own.
            gridView.setSelector(new ColorDrawable(0));
            gridView.setBackgroundColor(0);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a vehicle sets the car filter, reloads the list, drops the all
                    // selection and marks only this vehicle as selected across every page.
                    VehicleLocation location = (VehicleLocation) parent.getItemAtPosition(position);
                    if (location == null) return;
                    carNumber = location.getCarNumber();
                    mXRecyclerView.setRefreshing(true);
                    if (vehicleSelectAllBtn.isSelected()) {
                        vehicleSelectAllBtn.setSelected(false);
                    }
                    updateSelectedCar(location.getId());
                }
            });
            pageItems.add(gridView);
            VehicleMenuAdapter menuAdapter = new VehicleMenuAdapter(this, KEY_VEHICLE_CHECK);
            vehicleAdapters.add(menuAdapter);
            // Page i gets its own slice of mVehicles; the adapter is kept so updateSelectedCar can
            // refresh it.
            setVehicleAdapterData(i, menuAdapter, column);
            gridView.setAdapter(menuAdapter);
            //创建指针
            ImageView pointImage = new ImageView(this);
            pointImage.setImageResource(R.drawable.circle_indicator_selector);
            // The first dot starts selected to match the pager's first page.
            pointImage.setSelected(i == 0);
            indicatorGroup.addView(pointImage, pointParams);
            indicators.add(pointImage);
        }
        // A single page needs no dots.
        if (totalPage < 2) {
            indicatorGroup.setVisibility(View.GONE);
        }
        //刷新分页
        pageAdapter.notifyDataSetChanged();
    }


    /**
     * Marks the vehicle whose id equals vehicleId as selected and every other one as unselected.
     * It then refreshes all page adapters, since the chosen vehicle may sit on any page.
     */
    private void updateSelectedCar(int vehicleId) {
        for (VehicleLocation location : mVehicles) {
            if (vehicleId == location.getId()) {
                location.setSelected(true);
            } else {
                location.setSelected(false);
            }
        }
        for (VehicleMenuAdapter adapter : vehicleAdapters) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies the slice for page curPage, from curPage*column*3 up to, but not including, the next
     * page's start, capped at the list size. With 8 columns and 50 vehicles, page 2 takes indexes
     * 48 and 49.
     */
    private void setVehicleAdapterData(int curPage, VehicleMenuAdapter adapter, int column) {
        int startIndex = curPage * column * ROW_COUNT_PER_PAGE;
        int endIndex = Math.min(startIndex + column * ROW_COUNT_PER_PAGE, mVehicles.size());
        List<VehicleLocation> vehicleLocations = new ArrayList<>();
        for (int i = startIndex; i < endIndex; i++) {
            vehicleLocations.add(mVehicles.get(i));
        }
        adapter.setVehicles(vehicleLocations);
    }

    /**
     * 获取最长的车牌号的长度
     */
    private float getMaxCodeLength() {
        // Measures the fixed sample text at 12 sp rather than any real plate, keeps the width
        // non-negative and adds 2 px, giving the text width of one picker cell.
        Paint mPaint = new Paint();
        mPaint.setTextSize(DensityUtil.sp2px(this, 12));
        float maxLength = mPaint.measureText("A888");
        maxLength = maxLength > 0 ? maxLength : 0;
        maxLength += 2;
        return maxLength;
    }

    /**
     * Close modes for hideVehicleMenu: LESS returns to all vehicles, while MORE only leaves the
     * picker button lit when a car is chosen.
     */
    private static final int LESS_OPERATION = 0;
    private static final int MORE_OPERATION = 1;
    /**
     * Kept in a field because the hide listener is created once and reads the mode when the
     * animation ends.
     */
    private int hideVehicleMenuType = LESS_OPERATION;


    /**
     * 车辆分页适配器
     */
    class VehiclePageAdapter extends PagerAdapter {

        /**
         * Page count follows pageItems, so new pages appear after createMenuPage calls
         * notifyDataSetChanged.
         */
        @Override
        public int getCount() {
            return pageItems == null ? 0 : pageItems.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are the prebuilt grids, added to and removed from the container as they come
            // into view; the grid itself is the key object, which is why isViewFromObject compares
            // by identity.
            GridView gridView = pageItems.get(position);
            container.addView(gridView);
            return gridView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageItems.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Slides the picker in unless an animation is running. The listener is built once; it makes
     * the panel visible when the animation starts and, if no vehicles are loaded and none are
     * loading, requests them.
     */
    private void showVehicleMenu() {
        if (isStartingAnimation) return;
        if (inAnim == null) {
            inAnim = AnimationUtils.loadAnimation(this, R.anim.pop_window_up_in_anim);
            inAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isStartingAnimation = true;
                    vehicleMenuGroup.setVisibility(View.VISIBLE);
                    if (!isLoadingVehicles && (mVehicles == null || mVehicles.size() == 0)) {
                        isLoadingVehicles = true;
                        getCompanyVehicle();
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isStartingAnimation = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        vehicleMenuGroup.startAnimation(inAnim);
        vehicleSelectBtn.setSelected(true);
    }

    /**
     * Slides the picker out with the given mode unless an animation is running. When the animation
     * ends, the panel is GONE and the selection of the two buttons follows the mode.
     */
    private void hideVehicleMenu(int type) {
        if (isStartingAnimation) return;
        hideVehicleMenuType = type;
        if (outAnim == null) {
            outAnim = AnimationUtils.loadAnimation(this, R.anim.pop_window_up_out_anim);
            outAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isStartingAnimation = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isStartingAnimation = false;
                    vehicleMenuGroup.setVisibility(View.GONE);
                    if (hideVehicleMenuType == MORE_OPERATION) {
                        if (TextUtils.isEmpty(carNumber)) {
                            vehicleSelectBtn.setSelected(false);
                        }
                    } else {
                        vehicleSelectBtn.setSelected(false);
                        vehicleSelectAllBtn.setSelected(true);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        vehicleMenuGroup.startAnimation(outAnim);
    }

}
