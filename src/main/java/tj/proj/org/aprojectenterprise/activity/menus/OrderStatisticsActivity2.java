/*
 * Shows a paged list of order statistics for one month, loaded from the server. Changing the
 * month, through the DateTimePicker dialog or the next/previous buttons, goes through
 * onDateChange, which updates the label and planDate and then restarts the refresh. A refresh sets
 * page to 1 and calls getOrderStatisticsFromServer, which tags each request with a new requestSeq
 * value. onCallBack drops stale replies, ends the matching loading state and passes good data to
 * dealData, which replaces or appends rows and advances page. showTips reports any failure, and
 * all of these share the page, planDate and requestSeq fields.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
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
import tj.proj.org.aprojectenterprise.adapter.OrderStatisticsAdapter2;
import tj.proj.org.aprojectenterprise.entitys.NewBaseResult;
import tj.proj.org.aprojectenterprise.entitys.OrderStatistics;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.utils.TimeUtils;
import tj.proj.org.aprojectenterprise.views.DateTimePicker;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

public class OrderStatisticsActivity2 extends CommonActivity implements DateTimePicker.DateSelectCallBack, OnAjaxCallBack {

    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;
    @ViewInject(R.id.selected_date)
    private TextView selectDateText;
    @ViewInject(R.id.order_statistics_listView)
    private XRecyclerViewLayout recyclerViewLayout;
    /**
     * Inner list taken from recyclerViewLayout in initView; it stays null until then.
     */
    private XRecyclerView mXRecyclerView;

    private OrderStatisticsAdapter2 adapter;
    private DateTimePicker mDateTimePicker;
    /**
     * Month sent as StartTime, in the form year-MM as built by setSelectedDate.
     */
    private String planDate;

    /**
     * Next page number to request: set to 1 on refresh and incremented only after a non-empty page
     * is shown, so a failed or empty load-more asks for the same page again.
     */
    private int page;
    private ServerSupportManager supportManager;
    /**
     * Counter stamped onto each request as its tag; onCallBack compares a reply's tag with it to
     * recognise stale replies.
     */
    private int requestSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_statistics2);
        // Injection must run before any injected view is used, and it also binds the @Event
        // handler widgetClick.
        x.view().inject(this);
        toolbar.setTitle("订单统计");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the navigation view closes the screen; the menu icon does nothing.
                switch (view.getId()) {
                    case R.id.icon_menu_view:
                        break;
                    case R.id.navigation_view:
                        finish();
                        break;
                }
            }
        });

        initView();
    }

    private void initView() {
        mXRecyclerView = recyclerViewLayout.getRecyclerView();
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mXRecyclerView.setItemLongClickable(false);
        mXRecyclerView.setItemClickable(false);
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resetting page before the request makes the reply replace the list instead of
                // appending to it.
                page = 1;
                getOrderStatisticsFromServer();
            }

            @Override
            public void onLoadMore() {
                getOrderStatisticsFromServer();
            }
        });
        adapter = new OrderStatisticsAdapter2(OrderStatisticsActivity2.this);
        mXRecyclerView.setAdapter(adapter);


        // This value is overwritten by setSelectedDate just below, so the year-MM form is what
        // actually gets sent.
        planDate = TimeUtils.getNowDate();
        // Negative arguments select the current month.
        setSelectedDate(-1, -1);

        mDateTimePicker = new DateTimePicker(this, null);
        mDateTimePicker.setCallBack(this);

        // No other line here requests data before a pull or a month change, so the first load
        // depends on this call.
        mXRecyclerView.setRefreshing(true);
    }

    /**
     * 选择月份
     */
    @Event({R.id.next_date_view, R.id.selected_date, R.id.pre_date_view})
    private void widgetClick(View view) {
        // The next and previous buttons move the picker's month by one step in either direction.
        switch (view.getId()) {
            case R.id.selected_date:
                mDateTimePicker.showDateTimePickerDialog();
                break;
            case R.id.next_date_view:
                mDateTimePicker.changeMonth(1);
                break;
            case R.id.pre_date_view:
                mDateTimePicker.changeMonth(-1);
                break;
        }
    }

    @Override
    public void onDateChange(int year, int month) {
        // The label and planDate must be updated before the refresh starts so the new request
        // carries the new month.
        setSelectedDate(year, month);
        mXRecyclerView.setRefreshing(true);
    }

    private void setSelectedDate(int year, int month) {
        // A negative year or month means use the current month; Calendar.MONTH is zero-based,
        // hence the +1.
        if (year < 0 || month < 0) {
            Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH) + 1;
        }
        String monthString;
        // Single-digit months are zero-padded: month 3 becomes "03", so the label ends in 03月 and
        // planDate ends in -03.
        if (month < 10) {
            monthString = "0" + month;
        } else {
            monthString = String.valueOf(month);
        }

        StringBuilder sb = new StringBuilder();
        sb.append(year).append("年").append(monthString).append("月");
        selectDateText.setText(sb);

        planDate = year + "-" + monthString;
    }

    private void getOrderStatisticsFromServer() {
        // Created lazily on the first request and reused for every later one.
        if (supportManager == null) {
            supportManager = new ServerSupportManager(this, this);
        }
        List<Parameter> parameters = new ArrayList<>();

        parameters.add(new Parameter("StartTime", planDate));
        parameters.add(new Parameter("CompanyId", String.valueOf(mApplication.getCurCompanyId())));
        parameters.add(new Parameter("PageSize", String.valueOf(count_per_page)));
        parameters.add(new Parameter("PageNumber", String.valueOf(page)));

        // Pre-incrementing gives every request a fresh tag, so only the newest one matches
        // requestSeq when its reply arrives.
        supportManager.supportRequest(Configuration.getOrderSST2Url(), parameters, ++requestSeq);

    }

    @Override
    public void onCallBack(NetStatus netStatus, String jSON, int tag) {
        // Only the reply to the latest request is handled; an older one (a load-more overtaken by
        // a refresh) only ends its load-more.
        if (tag != requestSeq) {
            mXRecyclerView.loadMoreComplete();
            return;
        }
        // page still holds the number that was requested, because dealData advances it only after
        // handling, so 1 here means this reply is for a refresh.
        if (page == 1) {
            mXRecyclerView.refreshComplete();
        } else {
            mXRecyclerView.loadMoreComplete();
        }
        // When HttpResponse rejects the reply, the jSON string itself is passed on as the message.
        if (!HttpResponse(netStatus, jSON, false)) {
            showTips(jSON);
            return;
        }

        NewBaseResult<OrderStatistics> result = JSONUtil.fromJson(jSON, new TypeToken<NewBaseResult<OrderStatistics>>() {
        });
        if (result == null) {
            showTips(getString(R.string.loaded_failed));
            return;
        }
        // A stat other than 1 is an error reported by the server; its msg is shown.
        if (result.getStat() != 1) {
            showTips(result.getMsg());
            return;
        }

        dealData(result.getData());
    }

    private void dealData(List<OrderStatistics> data) {
        // An empty first page clears the list and shows the no-data view; on any page it stops
        // further load-more.
        if (data == null || data.size() == 0) {
            if (page == 1) {
                adapter.setStatistics(new ArrayList<OrderStatistics>());
                mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_LOADED, getString(R.string.no_data));
            }
            mXRecyclerView.isHaveMore(false);
            return;
        }

        // The returned row count and the page size let the list decide whether to offer another
        // load.
        mXRecyclerView.isHaveMore(data.size(),count_per_page);
        if (page == 1) {
            adapter.setStatistics(data);
        } else {
            adapter.addStatistics(data);
        }

        // Advanced only after rows were shown, so the next load-more asks for the following page.
        page++;

    }


    private void showTips(String msg) {
        // On the first page an error replaces the list with an error view and stops load-more; on
        // later pages the loaded rows stay and only a toast appears.
        if (page == 1) {
            adapter.setStatistics(new ArrayList<OrderStatistics>());
            mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_ERROR, msg);
            mXRecyclerView.isHaveMore(false);
        } else {
            showShortToast(msg);
        }
    }

}
