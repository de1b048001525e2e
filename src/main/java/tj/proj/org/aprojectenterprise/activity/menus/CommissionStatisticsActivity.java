/*
 * Shows commission summary rows for every driver of the current company for a chosen month, as a
 * paged list. onCreate sets up the toolbar and request manager and calls initView, which wires the
 * list, its adapter and the month picker and then starts a refresh. Each request goes out from
 * getCommissionDataFromServer, and its response comes back in onCallBack, which hands it to
 * dealData or showTips. The fields page and planDate decide what each request asks for and how
 * each response is merged into the list. Tapping a row stores that row in application temp data
 * and opens the statistics detail screen.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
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
import tj.proj.org.aprojectenterprise.adapter.CommissionSSTAdapter;
import tj.proj.org.aprojectenterprise.entitys.CommissionSST;
import tj.proj.org.aprojectenterprise.entitys.NewBaseResult;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.utils.TimeUtils;
import tj.proj.org.aprojectenterprise.views.DateTimePicker;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

/**
 * 提成统计列表
 */
public class CommissionStatisticsActivity extends CommonActivity implements OnAjaxCallBack, DateTimePicker.DateSelectCallBack {

    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;
    @ViewInject(R.id.activity_commission_sst_listView)
    private XRecyclerViewLayout recyclerViewLayout;
    private XRecyclerView mXRecyclerView;
    private CommissionSSTAdapter adapter;
    private ServerSupportManager serverSupport;

    private DateTimePicker mDateTimePicker;
    @ViewInject(R.id.selected_date_year)
    private TextView selectedDateYear;
    @ViewInject(R.id.selected_date_month)
    private TextView selectedDateMonth;
    @ViewInject(R.id.pre_date_view)
    private ImageView preDateView;
    @ViewInject(R.id.next_date_view)
    private ImageView nextDateView;

    private ForegroundColorSpan blueSpan;

    /**
     * Month filter sent as "Time". setSelectedDate writes it as year, a dash, then the month
     * without zero padding.
     */
    private String planDate = "";
    /**
     * One-based page number sent as PageNumber. A refresh resets it to 1, and only a successful
     * non-empty response advances it. onCallBack reads it before any change.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_statistics);
        x.view().inject(this);

        toolbar.setTitle("提成统计");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener tells the toolbar targets apart by view id. Only the navigation id
                // closes the screen.
                switch (v.getId()) {
                    case R.id.icon_menu_view:
                        break;
                    case R.id.navigation_view:
                        finish();
                        break;
                }
            }
        });

        // The manager is created here, so the null check in getCommissionDataFromServer only
        // matters if this field is cleared. This activity is passed in as the callback that
        // receives every response.
        serverSupport = new ServerSupportManager(this, this);
        blueSpan = new ForegroundColorSpan(Color.parseColor("#0099cc"));

        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        mXRecyclerView = recyclerViewLayout.getRecyclerView();
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page 1. Load-more reuses the page value that dealData
                // already advanced.
                page = 1;
                getCommissionDataFromServer();
            }

            @Override
            public void onLoadMore() {
                getCommissionDataFromServer();
            }
        });
        mXRecyclerView.setXItemClickListener(new XRecyclerView.XItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View view, int section, int position) {
                CommissionSST item = adapter.getItem(position);
                if (item == null) {
                    return;
                }
                Intent intent = new Intent(CommissionStatisticsActivity.this, CommissionStatisticsDetailActivity.class);
                // The whole row is passed through application temp data under "CommissionData",
                // not as an Intent extra, before the detail screen starts.
                mApplication.addTempData("CommissionData", item);
                startActivity(intent);
            }
        });
        adapter = new CommissionSSTAdapter(this);
        mXRecyclerView.setAdapter(adapter);

        // This value is overwritten at once: setSelectedDate(-1, -1) uses the current year and
        // month and rewrites planDate.
        planDate = TimeUtils.getNowDate();
        setSelectedDate(-1, -1);
        mDateTimePicker = new DateTimePicker(this, null);
        mDateTimePicker.setCallBack(this);

        // Loading depends on this call. getCommissionDataFromServer is only called from the
        // refresh and load-more listeners.
        mXRecyclerView.setRefreshing(true);
    }

    private void getCommissionDataFromServer() {
        if (serverSupport == null) {
            serverSupport = new ServerSupportManager(CommissionStatisticsActivity.this, this);
        }
        List<Parameter> params = new ArrayList<>();
        int curCompanyId = mApplication.getCurCompanyId();

        // The only filters are the company, the page and the month, so rows cover every driver of
        // the current company.
        params.add(new Parameter("CompanyId", String.valueOf(curCompanyId)));
        params.add(new Parameter("PageSize", String.valueOf(count_per_page)));
        params.add(new Parameter("PageNumber", String.valueOf(page)));
        params.add(new Parameter("Time", planDate));
        serverSupport.supportRequest(Configuration.getCommissionSSTUrl(), params);
    }

    @Override
    public void onCallBack(NetStatus netStatus, String result, int code) {
        // page == 1 means this response answers a refresh, because page has not advanced yet. Only
        // the matching indicator is stopped.
        if (page == 1) {
            mXRecyclerView.refreshComplete();
        } else {
            mXRecyclerView.loadMoreComplete();
        }

        // When the HTTP check fails, the raw result text is shown as the message.
        if (!HttpResponse(netStatus, result, false)) {
            showTips(result);
            return;
        }

        NewBaseResult<CommissionSST> baseResult = JSONUtil.fromJson(result, new TypeToken<NewBaseResult<CommissionSST>>() {
        });
        if (baseResult == null) {
            showTips(getString(R.string.loaded_failed));
            return;
        }
        // Only a stat of 1 counts as success. Any other value shows the server's msg.
        if (baseResult.getStat() != 1) {
            showTips(baseResult.getMsg());
            return;
        }
        dealData(baseResult.getData());
    }

    private void dealData(List<CommissionSST> commissionList) {
        // An empty or null list on page 1 clears the rows and shows the no-data view. On later
        // pages the rows stay. In both cases load-more is switched off and page does not move.
        if (commissionList == null || commissionList.size() == 0) {//没有更多数据
            if (page == 1) {//第一页没有任何数据
                adapter.setProductionPlans(new ArrayList<CommissionSST>());
                mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_LOADED, getString(R.string.no_data));
            }
            mXRecyclerView.isHaveMore(false);
            return;
        }
        int size = commissionList.size();
        mXRecyclerView.isHaveMore(size, count_per_page);
        if (page == 1) {
            adapter.setProductionPlans(commissionList);
        } else {
            adapter.addProductionPlans(commissionList);
        }
        // page advances only after rows are shown. For example, after page 1 loads, the next
        // load-more asks for PageNumber 2.
        page++;
    }

    private void showTips(String msg) {
        // A failure on page 1 swaps the list for an error view and stops load-more. On later pages
        // only a toast appears and page stays the same, so the next load-more asks for the same
        // page again.
        if (page == 1) {
            adapter.setProductionPlans(new ArrayList<CommissionSST>());
            mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_ERROR, msg);
            mXRecyclerView.isHaveMore(false);
        } else {
            showShortToast(msg);
        }
    }

    @Event({R.id.pre_date_view, R.id.next_date_view, R.id.selected_date_view_group})
    private void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.pre_date_view:
                // The picker is registered as this activity's date callback, so a new month
                // arrives through onDateChange.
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
        // planDate changes before the refresh starts, so the reload asks for the new month.
        setSelectedDate(year, month);
        mXRecyclerView.setRefreshing(true);
    }

    private void setSelectedDate(int year, int month) {
        // A negative year or month means "use now". Calendar.MONTH counts from zero, so 1 is
        // added.
        if (year < 0 || month < 0) {
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = 1 + calendar.get(Calendar.MONTH);
        }
        String yearStr = year + "年";
        // Only the label is zero-padded. Month 3 shows as "03月", while planDate ends in "-3".
        String monthStr = month < 10 ? "0" + month : String.valueOf(month);
        selectedDateYear.setText(yearStr);
        selectedDateMonth.setText(monthStr + "月");
        planDate = year + "-" + month;
    }
}
