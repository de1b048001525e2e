/*
 * Lists a company's delivery statistics for one month in a paged list with pull-to-refresh.
 * Refresh resets page to 1 and fetches, and load-more fetches the current page. Both send the
 * company id, a page size of 15, the page number and the selected "year-month". onCallBack stops
 * whichever loading indicator is running and parses the reply. dealData then replaces or appends
 * rows and advances the page. The DateTimePicker changes the month through the arrow views or a
 * dialog, and its onDateChange callback updates the selected date and starts a new refresh.
 * Tapping a row passes its record to CompanyDistributionStatisticsDetailActivity under the
 * temp-data key "DriverData".
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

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
import tj.proj.org.aprojectenterprise.adapter.CompanyDtbStatisticsAdapter;
import tj.proj.org.aprojectenterprise.entitys.CompanyDistributionSST;
import tj.proj.org.aprojectenterprise.entitys.NewBaseResult;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.utils.TimeUtils;
import tj.proj.org.aprojectenterprise.views.DateTimePicker;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

public class CompanyDistributionStatisticsActivity extends CommonActivity implements OnAjaxCallBack, DateTimePicker.DateSelectCallBack {

    // UI
    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;
    @ViewInject(R.id.activity_company_dtb_sst_listView)
    private XRecyclerViewLayout xRecyclerViewLayout;

    // UI Adapters
    private CompanyDtbStatisticsAdapter adapter;

    // DateTime
    @ViewInject(R.id.pre_date_view)
    private LinearLayout preDateView;
    @ViewInject(R.id.next_date_view)
    private LinearLayout nextDateView;
    @ViewInject(R.id.selected_date_year)
    private TextView selectedDateYear;
    @ViewInject(R.id.selected_date_month)
    private TextView selectedDateMonth;
    private DateTimePicker mDateTimePicker;

    // Network and Data
    private ServerSupportManager serverSupport;
    /**
     * Month sent as "Time", in the form year-month with no zero padding, as built by
     * setSelectedDate.
     */
    private String selectDate = "";
    /**
     * Next page number to request. It starts at 1, is reset to 1 by refresh, and advances only
     * after a non-empty page arrives.
     */
    private int page = 1;
    private int pageItems = 15;

    // SpannableString
    private ForegroundColorSpan blueSpan;

    private XRecyclerView mXRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_distribution_statistics);
        x.view().inject(this);
        toolbar.setTitle("配送统计");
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
        serverSupport = new ServerSupportManager(CompanyDistributionStatisticsActivity.this, CompanyDistributionStatisticsActivity.this);
        blueSpan = new ForegroundColorSpan(Color.parseColor("#0099cc"));
        initView();
    }

    private void initView() {
        mXRecyclerView = xRecyclerViewLayout.getRecyclerView();
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resetting page before the request makes dealData replace the list instead of
                // appending to it.
                page = 1;
                getCommissionDataFromServer();
            }

            @Override
            public void onLoadMore() {
                // page was already advanced by the previous successful dealData, so this asks for
                // the following page.
                getCommissionDataFromServer();
            }
        });
        mXRecyclerView.setXItemClickListener(new XRecyclerView.XItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View view, int viewType, int position) {
                // The adapter may return null for the position, in which case the click is
                // ignored.
                CompanyDistributionSST distribution = adapter.getItem(position);
                if (distribution == null) return;
                Intent intent = new Intent(CompanyDistributionStatisticsActivity.this,
                        CompanyDistributionStatisticsDetailActivity.class);
                mApplication.addTempData("DriverData", distribution);
                startActivity(intent);
            }
        });
        adapter = new CompanyDtbStatisticsAdapter(this);
        mXRecyclerView.setAdapter(adapter);
        // init the date time picker view
        selectDate = TimeUtils.getNowDate();
        // Negative arguments make setSelectedDate use the current year and month, which replaces
        // the selectDate value set on the line above.
        setSelectedDate(-1, -1);
        mDateTimePicker = new DateTimePicker(CompanyDistributionStatisticsActivity.this, null);
        mDateTimePicker.setCallBack(this);
        // Puts the list into its refresh state. initView sends no request itself, so the first
        // page relies on the list's refresh listener.
        mXRecyclerView.setRefreshing(true);
    }

    private void getCommissionDataFromServer() {
        if (serverSupport == null) {
            serverSupport = new ServerSupportManager(CompanyDistributionStatisticsActivity.this, CompanyDistributionStatisticsActivity.this);
        }
        List<Parameter> params = new ArrayList<>();
        int companyId = mApplication.getCurCompanyId();
        params.add(new Parameter("CompanyId", String.valueOf(companyId)));
        params.add(new Parameter("PageSize", String.valueOf(pageItems)));
        params.add(new Parameter("PageNumber", String.valueOf(page)));
        params.add(new Parameter("Time", selectDate));
        serverSupport.supportRequest(Configuration.getCompanyDistributionSSTUrl(), params);
    }

    @Override
    public void onCallBack(NetStatus netStatus, String json, int requestType) {
        // The page number tells which indicator to stop. It is checked before dealData increments
        // it, so page 1 still means a refresh.
        if (page == 1) {
            mXRecyclerView.refreshComplete();
        } else {
            mXRecyclerView.loadMoreComplete();
        }
        // On failure the raw reply text is passed to showTips. On the first page this becomes the
        // empty view's error text.
        if (!HttpResponse(netStatus, json, false)) {
            showTips(json);
            return;
        }
        NewBaseResult<CompanyDistributionSST> baseResult = JSONUtil.fromJson(json, new TypeToken<NewBaseResult<CompanyDistributionSST>>() {
        });
        if (baseResult == null) {
            showTips(getString(R.string.loaded_failed));
            return;
        }
        if (baseResult.getStat() != 1) {
            showTips(baseResult.getMsg());
        } else {
            dealData(baseResult.getData());
        }
    }

    /**
     * Null or empty data ends paging. On the first page it also clears the rows and shows the
     * empty view with a "no data" message.
     */
    private void dealData(List<CompanyDistributionSST> distributions) {
        if (distributions == null || distributions.size() == 0) {
            if (page == 1) {
                adapter.setDistributions(new ArrayList<CompanyDistributionSST>());
                mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_LOADED, getString(R.string.no_data));
            }
            mXRecyclerView.isHaveMore(false);
            return;
        }
        // Passes the returned count together with the page size of 15 to the list's has-more
        // logic.
        mXRecyclerView.isHaveMore(distributions.size(), pageItems);
        if (page == 1) {
            adapter.setDistributions(distributions);
        } else {
            adapter.addDistributions(distributions);
        }
        // Advances only after rows arrive, so a failed or empty load-more does not skip a page.
        page++;
    }

    /**
     * On the first page an error clears the rows, shows an error empty view and stops paging. On
     * later pages the loaded rows stay, and only a toast is shown.
     */
    private void showTips(String text) {
        if (page == 1) {
            adapter.setDistributions(new ArrayList<CompanyDistributionSST>());
            mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_ERROR, text);
            mXRecyclerView.isHaveMore(false);
        } else {
            showShortToast(text);
        }
    }

    @Event({R.id.pre_date_view, R.id.next_date_view, R.id.selected_date_view_group})
    private void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.pre_date_view:
                // The picker reports the new month back through onDateChange, because this
                // activity registered itself with setCallBack.
                mDateTimePicker.changeMonth(-1);
                break;
            case R.id.next_date_view:
                mDateTimePicker.changeMonth(1);
                break;
            case R.id.selected_date_view_group:
                mDateTimePicker.showDateTimePickerDialog();
                break;
        }
    }

    @Override
    public void onDateChange(int year, int month) {
        setSelectedDate(year, month);
        // Refreshing resets page to 1, so the new month loads from its first page.
        mXRecyclerView.setRefreshing(true);
    }

    /**
     * method: set the date was changed when the user select a month of a year
     *
     * @param year  :  the selected year
     * @param month :  the selected month
     */
    private void setSelectedDate(int year, int month) {
        // Negative values mean "use today". Calendar.MONTH is zero-based, so 1 is added to get
        // months 1 to 12.
        if (year < 0 || month < 0) {
            Calendar cal = Calendar.getInstance();
            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH) + 1;
        }
        String yearText = year + "年";
        // Padding applies to the label only. Month 3 shows "03月", but selectDate receives
        // "year-3".
        String monthText = month < 10 ? "0" + month : String.valueOf(month);
        selectedDateYear.setText(yearText);
        selectedDateMonth.setText(monthText + "月");
        selectDate = year + "-" + month;
    }

}
