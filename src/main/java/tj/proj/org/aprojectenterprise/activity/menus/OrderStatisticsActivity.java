/*
 * Builds an order statistics dashboard from two server requests issued together in onCreate: one
 * fills three count labels, the other yields chart data rendered as one column chart per entry in
 * a ViewPager. Both go through one ServerSupportManager, and onCallBack tells the responses apart
 * by request code. It checks the generic status first, then dealWithResult parses the payload by
 * its real type. Tapping a count opens OrderCheckActivity with a Category extra, and the other
 * three categories open OrderStatisticsCategoryActivity. A failed chart load sets isErrorState,
 * which lets a tap on the message text retry only the chart request. The three time tabs jump the
 * pager to the page at the same index.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.ColumnChartView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.entitys.BaseResult;
import tj.proj.org.aprojectenterprise.entitys.NewBaseResult;
import tj.proj.org.aprojectenterprise.entitys.OrderChartVolume;
import tj.proj.org.aprojectenterprise.entitys.OrderCharts;
import tj.proj.org.aprojectenterprise.entitys.OrderStatisticsNumberEntity;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.utils.TimeUtils;
import tj.proj.org.aprojectenterprise.utils.Util;
import tj.proj.org.aprojectenterprise.views.PagerSlidingTabStrip;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

public class OrderStatisticsActivity extends CommonActivity implements OnAjaxCallBack {
    /**
     * Chart data of the chart built most recently; each call to generateServerData overwrites it.
     */
    private ColumnChartData data;

    @ViewInject(R.id.pagerSlidingTabStrip)
    private PagerSlidingTabStrip mTabStrip;

    @ViewInject(R.id.order_sst_view_pager)
    private ViewPager mViewPager;

    @ViewInject(R.id.order_sst_time_tab_container)
    private LinearLayout tabContainer;
    /**
     * The three time tabs; each tab's array index is stored as its tag and used as the pager page
     * index.
     */
    private String[] timeTabs = {"近一周", "本周", "本月"};
    /**
     * The order volume and sign volume colors used for each column's two subcolumns.
     */
    private int orderVolumeColor = Color.parseColor("#ffcf66");
    private int signVolumeColor = Color.parseColor("#0099cc");

    @ViewInject(R.id.order_sst_today_category)
    private TextView todayText;
    @ViewInject(R.id.order_sst_tomorrow_category)
    private TextView tomorrowText;
    @ViewInject(R.id.order_sst_month_category)
    private TextView monthText;

    /**
     * Chart pages, one per OrderCharts entry, filled in dealWithResult. The same list is shared
     * with the pager adapter and with tabClick's bounds check.
     */
    private List<View> mChartViews;


    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;

    private ServerSupportManager serverSupport;

    //获取图表数据
    private static final int CHART_DATA_REQUEST = 0x0101;
    /**
     * Both requests share one manager and one callback, so these codes are the only way onCallBack
     * and showErrorMessage tell the responses apart.
     */
    private static final int ORDER_NUMBER_REQUEST = 0x0102;


    @ViewInject(R.id.refresh_progress)
    private ProgressBar mProgressBar;

    @ViewInject(R.id.refresh_textView)
    private TextView messageText;

    /**
     * Stays visible until chart pages have been built and the adapter set.
     */
    @ViewInject(R.id.order_sst_view_loading_view)
    private LinearLayout loadingGroup;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_statistics);
        x.view().inject(this);
        toolbar.setTitle("订单统计");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.icon_menu_view:
                        break;
                    case R.id.navigation_view:
                        finish();
                        break;
                }
            }
        });

        // Views are built before the requests go out, so responses always find the tab container
        // and pager ready.
        initView();

        // The two requests run at the same time and may answer in either order; each response is
        // handled by its own request code.
        getNumberInfoFromServer();
        getChartInfoFromServer();

    }

    /**
     * Creates the shared manager on first use; it is also called again from the retry path in
     * widgetClick.
     */
    private void getChartInfoFromServer() {
        int companyId = mApplication.getCurCompanyId();
        List<Parameter> params = new ArrayList<Parameter>();
        if (serverSupport == null) {
            serverSupport = new ServerSupportManager(this, this);
        }
        params.add(new Parameter("CompanyId", String.valueOf(companyId)));
        serverSupport.supportRequest(Configuration.getOrderStatisticsChart(), params, CHART_DATA_REQUEST);
    }

    private void getNumberInfoFromServer() {
        int companyId = mApplication.getCurCompanyId();
        List<Parameter> params = new ArrayList<Parameter>();
        if (serverSupport == null) {
            serverSupport = new ServerSupportManager(this, this);
        }
        params.add(new Parameter("CompanyId", String.valueOf(companyId)));
        serverSupport.supportRequest(Configuration.getOrderStatisticsNumber(), params, ORDER_NUMBER_REQUEST);
    }

    private void initView() {
        mChartViews = new ArrayList<View>();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1.0f;
        // Width 0 with weight 1 gives each tab an equal share of the container.
        for (int i = 0; i < timeTabs.length; i++) {
            View tabView = createOrderTab(timeTabs[i]);
            tabView.setTag(i);
            tabView.setOnClickListener(tabClick);
            tabContainer.addView(tabView, params);
        }
        mTabStrip.setViewPager(mViewPager);

    }

    // 装配Tab View
    private View createOrderTab(String content) {
        View tabView = getLayoutInflater().inflate(R.layout.top_tab_with_icon, null);
        ((TextView) tabView.findViewById(R.id.tv_top_tab)).setText(content);
        return tabView;
    }

    /**
     * Inflates one chart page, marks its order volume tag as selected, and fills its chart. If
     * generateServerData bails out, the page is still returned with an empty chart.
     */
    private LinearLayout createOrderChartView(OrderCharts chart) {
        LinearLayout chartViewContainer = (LinearLayout) getLayoutInflater().inflate(R.layout.order_sst_chart_view, null);
        ColumnChartView columnChartView = (ColumnChartView) chartViewContainer.findViewById(R.id.order_sst_volume_column_chart_view);
        final View orderVolumeTag = chartViewContainer.findViewById(R.id.order_sst_volume_tag);
        orderVolumeTag.setSelected(true);
        generateServerData(columnChartView, chart);
        return chartViewContainer;
    }

    /**
     * Today, tomorrow and month map to Category 1, 5 and 4 for the order list. Project, rank and
     * sales map to 1, 2 and 3 with isFilter set, so they go to the category screen. The same
     * number can therefore mean different things depending on the target.
     */
    @Event({R.id.order_sst_today_category, R.id.order_sst_tomorrow_category, R.id.order_sst_month_category,
            R.id.order_sst_project_category, R.id.order_sst_rank_category, R.id.order_sst_sales_category, R.id.refresh_textView})
    private void widgetClick(View v) {
        int category = -1;
        boolean isFilter = false;
        switch (v.getId()) {
            case R.id.order_sst_today_category:
                category = 1;
                break;
            case R.id.order_sst_tomorrow_category:
                category = 5;
                break;
            case R.id.order_sst_month_category:
                category = 4;
                break;
            case R.id.order_sst_project_category:
                category = 1;
                isFilter = true;
                break;
            case R.id.order_sst_rank_category:
                category = 2;
                isFilter = true;
                break;
            case R.id.order_sst_sales_category:
                category = 3;
                isFilter = true;
                break;
            case R.id.refresh_textView:
                // Retries only after a chart failure and clears the flag first, so repeated taps
                // while the request is pending don't send duplicates.
                if (isErrorState) {
                    isErrorState = false;
                    getChartInfoFromServer();
                }
                return;
            default:
                return;
        }

        // OrderCheckActivity reads Category as its day count and sends it as DaysBefore.
        if (isFilter) {
            Intent intent = new Intent(OrderStatisticsActivity.this, OrderStatisticsCategoryActivity.class);
            intent.putExtra("Category", category);
            startActivity(intent);
        } else {
            Intent intent = new Intent(OrderStatisticsActivity.this, OrderCheckActivity.class);
            intent.putExtra("ActivityType", OrderCheckActivity.ACTIVITY_TYPE_STATISTICS);
            intent.putExtra("Category", category);
            startActivity(intent);
        }
    }

    @Override
    public void onCallBack(NetStatus netStatus, String data, int requestCode) {
        if (!HttpResponse(netStatus, data, false)) {
            showErrorMessage(data, requestCode);
            return;
        }
        // This parse only checks stat; dealWithResult parses the same string again with the type
        // that matches the request.
        BaseResult result = JSONUtil.fromJson(data, new TypeToken<BaseResult<Object>>() {
        });
        if (result != null) {
            if (result.getStat() != 1) {
                showErrorMessage(result.getMsg(), requestCode);
            } else {
                dealWithResult(data, requestCode);
            }
        } else {
            showErrorMessage(getString(R.string.failed_to_server), requestCode);
        }
    }

    private void showErrorMessage(String string, int requestCode) {
        // An empty message is replaced with the generic server failure text.
        if (TextUtils.isEmpty(string)) {
            string = getString(R.string.failed_to_server);
        }
        showShortToast(string);
        // 加载图表结果
        if (requestCode == CHART_DATA_REQUEST) {
            mProgressBar.setVisibility(View.GONE);
            messageText.setText(string);
            isErrorState = true;
        }

    }

    private boolean isErrorState = false;

    /**
     * Parses the payload by request code. The chart case always returns, so an empty chart list
     * shows no error and leaves the loading area up. Only the count case falls through to the
     * generic error when data is missing.
     */
    private void dealWithResult(String data, int requestCode) {
        switch (requestCode) {
            case CHART_DATA_REQUEST:
                NewBaseResult<OrderCharts> chartResult = JSONUtil.fromJson(data, new TypeToken<NewBaseResult<OrderCharts>>() {
                });
                if (chartResult != null) {
                    List<OrderCharts> charts = chartResult.getData();
                    if (charts != null && charts.size() > 0) {
                        for (OrderCharts chart : charts) {
                            LinearLayout chartView = createOrderChartView(chart);
                            mChartViews.add(chartView);

                        }
                        // A new adapter is set over the whole list each time, so every chart
                        // returned becomes one pager page, in server order.
                        mViewPager.setAdapter(new OrderSSTChartViewAdapter(mChartViews));
                        loadingGroup.setVisibility(View.GONE);
                    }
                }
                return;

            case ORDER_NUMBER_REQUEST:
                BaseResult<OrderStatisticsNumberEntity> result = JSONUtil.fromJson(data, new TypeToken<BaseResult<OrderStatisticsNumberEntity>>() {
                });
                if (result != null) {
                    OrderStatisticsNumberEntity statistics = result.getData();
                    if (statistics != null) {
                        // The tomorrow label shows getMNumber, today shows getTNumber and month
                        // shows getNumber.
                        tomorrowText.setText(String.valueOf(statistics.getMNumber()));
                        todayText.setText(String.valueOf(statistics.getTNumber()));
                        monthText.setText(String.valueOf(statistics.getNumber()));
                        return;
                    }
                }
                break;

        }

        showErrorMessage(getString(R.string.failed_to_server), requestCode);


    }


    private View.OnClickListener tabClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Tags come from initView. The bounds check against mChartViews means tab taps before
            // any chart has loaded, or past the last chart, do nothing.
            Integer index = (Integer) view.getTag();
            if (index != null) {
                if (index >= 0 && index < mChartViews.size()) {
                    mViewPager.setCurrentItem(index);
                }
            }
        }
    };

    /**
     * Serves the prebuilt chart views as pager pages; views are never recreated, only added to and
     * removed from the container.
     */
    class OrderSSTChartViewAdapter extends PagerAdapter {

        private List<View> viewList;

        public OrderSSTChartViewAdapter(List<View> viewList) {
            setViewList(viewList);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view itself is returned as the page key, which is what makes the identity test
            // in isViewFromObject hold.
            container.addView(viewList.get(position), 0);
            return viewList.get(position);
        }

        @Override
        public int getCount() {
            return viewList.size();
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public List<View> getViewList() {
            return viewList;
        }

        public void setViewList(List<View> viewList) {
            this.viewList = viewList;
        }
    }

    /**
     * Number of columns meant to fill the chart's width at once; setZoomLevel uses it below.
     */
    public static final int VIEWPORT_COUNT_PAGE = 7;

    /**
     * 根据服务器数据生成柱状图
     */
    private void generateServerData(ColumnChartView columnChart, OrderCharts chart) {

        if (chart == null) {
            showShortToast("数据格式有误");
            return;
        }
        // The start date is normalised by TimeUtils, then parsed as yyyy-MM-dd. A parse failure
        // aborts this chart with a toast and leaves the chart view empty.
        String startTimeStr = TimeUtils.getShortDay(chart.getStartDate());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar mCalendar = Calendar.getInstance();
        try {
            mCalendar.setTime(sdf.parse(startTimeStr));
        } catch (Exception e) {
            showShortToast("时间格式有误");
            return;
        }
        List<OrderChartVolume> volumes = chart.getCharts();

        if (volumes == null || volumes.size() == 0) {
            showShortToast("没有订单数据");
            return;
        }
        // One column per volume entry, and one x label per column.
        int numColumns = volumes.size();
        List<Column> columns = new ArrayList<>();
        for (int i = 0; i < volumes.size(); i++) {
            // 每个柱状包含订单方量和签收方量两个子柱状
            OrderChartVolume volume = volumes.get(i);
            List<SubcolumnValue> subcolumnValues = new ArrayList<>();
            // Each column holds two subcolumns: order volume and sign volume, in their fixed
            // colors.
            SubcolumnValue orderSubcolumn = new SubcolumnValue(volume.getVolume(), orderVolumeColor);
            SubcolumnValue signSubcolumn = new SubcolumnValue(volume.getSignVolume(), signVolumeColor);
            subcolumnValues.add(orderSubcolumn);
            subcolumnValues.add(signSubcolumn);
            Column column = new Column(subcolumnValues);

            // Labels are shown on every column, not only on a selected one, since value selection
            // is disabled below.
            column.setHasLabels(true);
            column.setHasLabelsOnlyForSelected(false);
            columns.add(column);
        }

        data = new ColumnChartData(columns);
        // 数值标签不显示背景
        data.setValueLabelBackgroundEnabled(false);
        data.setValueLabelsTextColor(Color.BLACK);
        List<AxisValue> axisXValues = new ArrayList<>();
        // Starting at -1 lets any non-negative volume become the maximum; maxY ends as the largest
        // of both volume kinds across all columns.
        double maxY = -1;
        for (int i = 0; i < numColumns; i++) {

            AxisValue axisXValue = new AxisValue(i);
            // MONTH is zero-based, so 1 is added. Each label advances the calendar one day, and
            // month ends roll over correctly because Calendar.add handles them.
            axisXValue.setLabel((mCalendar.get(Calendar.MONTH) + 1) + "-" + mCalendar.get(Calendar.DAY_OF_MONTH));
            mCalendar.add(Calendar.DATE, 1);
            axisXValues.add(axisXValue);

            double signVolume = volumes.get(i).getSignVolume();
            if (signVolume > maxY) {
                maxY = signVolume;
            }
            double orderVolume = volumes.get(i).getVolume();
            if (orderVolume > maxY) {
                maxY = orderVolume;
            }
        }

        // space is the y step computed by Util.getAverage from maxY. The labels are space times 1
        // to 5; for example, a space of 40 gives 40, 80, 120, 160 and 200.
        int space = Util.getAverage(maxY, 5, 5);
        List<Float> yValues = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            yValues.add((float) ((i + 1) * space));
        }

        Axis axisX = new Axis();
        axisX.setValues(axisXValues);
        data.setAxisXBottom(axisX);

        Axis yAxisRright = Axis.generateAxisFromCollection(yValues);
        yAxisRright.setName("方量(m³)");
        yAxisRright.setHasLines(true);
        // The axis built from yValues is placed on the left side of the chart.
        data.setAxisYLeft(yAxisRright);

        columnChart.setColumnChartData(data);
        Viewport mxVp = columnChart.getMaximumViewport();
        // Raising the top of the maximum viewport by one step leaves headroom above the tallest
        // column for its value label.
        mxVp.set(mxVp.left, mxVp.top + space, mxVp.right, mxVp.bottom);

        columnChart.setMaximumViewport(mxVp);
        columnChart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        columnChart.setValueSelectionEnabled(false);
        columnChart.setZoomType(ZoomType.HORIZONTAL);
        // Zoom level numColumns / 7. For example, 14 columns give level 2, so about seven columns
        // fill the width and the rest are reached by horizontal scrolling.
        columnChart.setZoomLevel(1, 0, numColumns / (float) VIEWPORT_COUNT_PAGE);
        // Zooming is switched off after the level is set, so users can scroll but not change how
        // many columns are shown.
        columnChart.setZoomEnabled(false);

    }

}
