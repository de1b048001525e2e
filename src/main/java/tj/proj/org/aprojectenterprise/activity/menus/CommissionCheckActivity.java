/*
 * Shows one driver's commission records for a chosen month as a paged list, using the driver
 * record stored in application temp data under "CommissionData". onCreate checks that record, sets
 * up the toolbar and calls initView, which wires the list, its adapter and the month picker and
 * then starts a refresh. Every request goes through getCommissionDataFromServer, and the response
 * comes back in onCallBack, which hands it to dealData or showTips. The fields page and planDate
 * are shared state: they decide which page and month each request asks for and how each response
 * is merged into the list.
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
import tj.proj.org.aprojectenterprise.activity.distribution.DistributionDetailActivity;
import tj.proj.org.aprojectenterprise.activity.distribution.FinishedDistributionActivity;
import tj.proj.org.aprojectenterprise.adapter.CommissionCheckAdapter;
import tj.proj.org.aprojectenterprise.entitys.BaseDistribution;
import tj.proj.org.aprojectenterprise.entitys.CommissionSST;
import tj.proj.org.aprojectenterprise.entitys.DistributionCommission;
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
 * 单个司机的提成查询界面
 */
public class CommissionCheckActivity extends CommonActivity implements OnAjaxCallBack, DateTimePicker.DateSelectCallBack {

    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;
    @ViewInject(R.id.activity_commission_check_listView)
    private XRecyclerViewLayout recyclerViewLayout;
    private XRecyclerView mXRecyclerView;
    private CommissionCheckAdapter adapter;
    private ServerSupportManager serverSupport;

    private DateTimePicker mDateTimePicker;
    @ViewInject(R.id.selected_date_year)
    private TextView selectedDateYear;
    @ViewInject(R.id.selected_date_month)
    private TextView selectedDateMonth;
    @ViewInject(R.id.pre_date_view)
    private LinearLayout preDateView;
    @ViewInject(R.id.next_date_view)
    private LinearLayout nextDateView;

    private ForegroundColorSpan blueSpan;

    /**
     * Month filter sent as "Time". setSelectedDate writes it as year, a dash, then the month
     * without zero padding.
     */
    private String planDate = "";
    /**
     * One-based page number sent as PageNumber. A refresh resets it to 1, and only a successful
     * non-empty response advances it. onCallBack reads it before any change, so it still names the
     * page that was requested.
     */
    private int page = 1;

    private CommissionSST mCommission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_check);
        x.view().inject(this);

        // The driver comes from application temp data, not the Intent. Without it there is no
        // DriverId to send, so the screen closes.
        mCommission = (CommissionSST) mApplication.getTempData("CommissionData");
        if (mCommission == null) {
            showShortToast("司机信息有误!");
            finish();
            // finish() does not end onCreate. Without this return, initView would run and the
            // first request would call getId() on a null record.
            return;
        }

        toolbar.setTitle("提成查询");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener tells the toolbar targets apart by view id. Only the navigation id
                // closes the screen; the menu id does nothing.
                switch (v.getId()) {
                    case R.id.icon_menu_view:
                        break;
                    case R.id.navigation_view:
                        finish();
                        break;
                }
            }
        });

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
                DistributionCommission item = adapter.getItem(position);
                if (item == null) {
                    return;
                }
                Intent intent;
                // Signed records open the finished-delivery screen and others open the delivery
                // detail screen. Both receive only the record id, wrapped in a new
                // BaseDistribution under "dtbData", plus the isFromDtbCheck flag.
                if (item.isSign()) {//已签收
                    intent = new Intent(CommissionCheckActivity.this, FinishedDistributionActivity.class);
                } else {
                    intent = new Intent(CommissionCheckActivity.this, DistributionDetailActivity.class);
                }
                BaseDistribution dtb = new BaseDistribution();
                dtb.setId(String.valueOf(item.getId()));
                mApplication.addTempData("dtbData", dtb);
                intent.putExtra("isFromDtbCheck", true);
                startActivity(intent);
            }
        });
        adapter = new CommissionCheckAdapter(this);
        mXRecyclerView.setAdapter(adapter);

        // This value is overwritten at once: setSelectedDate(-1, -1) falls back to the current
        // year and month and rewrites planDate.
        planDate = TimeUtils.getNowDate();
        setSelectedDate(-1, -1);
        mDateTimePicker = new DateTimePicker(this, null);
        mDateTimePicker.setCallBack(this);

        // Loading depends on this call. getCommissionDataFromServer is only called from the
        // refresh and load-more listeners, so nothing else requests the first page.
        mXRecyclerView.setRefreshing(true);
    }

    private void getCommissionDataFromServer() {
        // The request manager is created on the first request and reused after that. This activity
        // is passed in as the callback that receives every response.
        if (serverSupport == null) {
            serverSupport = new ServerSupportManager(CommissionCheckActivity.this, this);
        }
        List<Parameter> params = new ArrayList<>();
        int curCompanyId = mApplication.getCurCompanyId();

        // DriverId limits results to this driver. PageSize uses count_per_page, which
        // CommonActivity provides.
        params.add(new Parameter("DriverId", String.valueOf(mCommission.getId())));
        params.add(new Parameter("CompanyId", String.valueOf(curCompanyId)));
        params.add(new Parameter("PageSize", String.valueOf(count_per_page)));
        params.add(new Parameter("PageNumber", String.valueOf(page)));
        params.add(new Parameter("Time", planDate));
        serverSupport.supportRequest(Configuration.getCommissionSSTCheckUrl(), params);
    }

    @Override
    public void onCallBack(NetStatus netStatus, String result, int code) {
        // page has not advanced yet when the response arrives, so page == 1 means this answers a
        // refresh. Only that indicator is stopped.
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

        NewBaseResult<DistributionCommission> baseResult = JSONUtil.fromJson(result, new TypeToken<NewBaseResult<DistributionCommission>>() {
        });
        if (baseResult == null) {
            showTips(getString(R.string.loaded_failed));
            return;
        }
        // Only a stat of 1 counts as success. Any other value shows the server's msg instead of
        // data.
        if (baseResult.getStat() != 1) {
            showTips(baseResult.getMsg());
            return;
        }
        dealData(baseResult.getData());
    }

    private void dealData(List<DistributionCommission> commissionList) {
        // An empty or null list on page 1 clears the rows and shows the no-data view. On a later
        // page the loaded rows stay. In both cases load-more is switched off and page does not
        // move.
        if (commissionList == null || commissionList.size() == 0) {//没有更多数据
            if (page == 1) {//第一页没有任何数据
                adapter.setProductionPlans(new ArrayList<DistributionCommission>());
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
        // page advances only after rows are shown. For example, after page 1 loads it becomes 2,
        // so the next load-more asks for PageNumber 2.
        page++;
    }

    private void showTips(String msg) {
        // A failure on page 1 replaces the list with an error view and stops load-more. On later
        // pages the rows stay, a toast appears and page is unchanged, so the next load-more asks
        // for the same page again.
        if (page == 1) {
            adapter.setProductionPlans(new ArrayList<DistributionCommission>());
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
                // reaches this screen only through onDateChange.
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
        // Labels and planDate are updated before the refresh starts, so the reload asks for the
        // new month.
        setSelectedDate(year, month);
        mXRecyclerView.setRefreshing(true);
    }

    private void setSelectedDate(int year, int month) {
        // A negative year or month means "use now". Calendar.MONTH counts from zero, which is why
        // 1 is added.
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
