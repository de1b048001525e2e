/*
 * Shows one day's punch-card records for the current user in a paged pull-to-refresh list,
 * starting with today. The refresh listener resets page to 1 and posts the date, page size and
 * page number to the statistics endpoint. One ServerSupportManager callback then ends the refresh
 * or load-more, checks the JSON result, and replaces or appends the adapter's rows. The page field
 * is shared state: it decides replace versus append and error view versus toast, and it only moves
 * forward after a non-empty page arrives. Picking a date in the dialog stores that date and starts
 * a fresh refresh.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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
import tj.proj.org.aprojectenterprise.adapter.PunchCardStatisticsAdapter;
import tj.proj.org.aprojectenterprise.entitys.NewBaseResult;
import tj.proj.org.aprojectenterprise.entitys.PunchCardStatistics;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.utils.TimeUtils;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

public class PunchCardStatisticsActivity extends CommonActivity implements OnAjaxCallBack, DatePickerDialog.OnDateSetListener {
    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;

    @ViewInject(R.id.activity_punchStatistics_date)
    private TextView currentDateText;

    /**
     * 打卡记录列表
     */
    @ViewInject(R.id.activity_punchStatistics_listView)
    private XRecyclerViewLayout recyclerViewLayout;
    /**
     * Taken from recyclerViewLayout in initView; the loading callbacks and result handling below
     * all use it, so initView must run before any request.
     */
    private XRecyclerView mXRecyclerView;
    private PunchCardStatisticsAdapter adapter;

    private ServerSupportManager mSupportManager;
    private DatePickerDialog datePickerDialog;

    /**
     * 加载分页
     */
    private int page;
    /**
     * 查询时间
     */
    private String punchDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punch_card_statistics);
        x.view().inject(this);
        toolbar.setTitle("打卡记录");
        // The toolbar sends clicks from both its navigation view and its icon menu view here; only
        // the navigation view closes the screen.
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
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        // punchDate is the format sent to the server as the Time parameter, while the label shows
        // the same date with its weekday.
        punchDate = TimeUtils.getSpecifyFormatDate(date);
        currentDateText.setText(TimeUtils.getSpecifyDateWithWeekDay(date));

        initView();
    }

    private void initView() {
        mXRecyclerView = recyclerViewLayout.getRecyclerView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mXRecyclerView.setLayoutManager(linearLayoutManager);
        mXRecyclerView.setItemClickable(false);
        mXRecyclerView.setItemLongClickable(false);

        // onRefresh restarts at page 1; onLoadMore reuses the page that dealResult already
        // advanced, so after one non-empty first page it asks for page 2.
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getDataFromServer();
            }

            @Override
            public void onLoadMore() {
                getDataFromServer();
            }
        });
        // The adapter gets the logged-in user object along with the context.
        adapter = new PunchCardStatisticsAdapter(this, mApplication.getMyself());
        mXRecyclerView.setAdapter(adapter);

        // Starts in the refreshing state, so the first load goes through the refresh path, where
        // page is set to 1.
        mXRecyclerView.setRefreshing(true);
    }

    private void getDataFromServer() {
        // Created on first use and reused afterwards; this activity is both its context and its
        // callback.
        if (mSupportManager == null) {
            mSupportManager = new ServerSupportManager(this, this);
        }
        List<Parameter> parameters = new ArrayList<Parameter>();
        parameters.add(new Parameter("Time", punchDate));
        parameters.add(new Parameter("PageSize", String.valueOf(count_per_page)));
        parameters.add(new Parameter("PageNumber", String.valueOf(page)));

        mSupportManager.supportRequest(Configuration.getPunchCardStatisticsUrl(), parameters);
    }

    @Override
    public void onCallBack(NetStatus status, String content, int method) {
        // Ends the matching spinner before any checks, so it stops even when the request fails;
        // page is still the number that was requested.
        if (page == 1) {
            mXRecyclerView.refreshComplete();
        } else {
            mXRecyclerView.loadMoreComplete();
        }
        // On transport or HTTP failure, the returned content itself is shown as the message.
        if (!HttpResponse(status, content, false)) {
            showTips(content);
            return;
        }
        NewBaseResult<PunchCardStatistics> result = JSONUtil.fromJson(content, new TypeToken<NewBaseResult<PunchCardStatistics>>() {
        });//返回一个结果实体，可获得其中状态和内容
        if (result == null) {
            showTips(getString(R.string.failed_to_server));
            return;
        }
        // Stat 1 marks success; any other value shows the server's msg as an error.
        if (result.getStat() != 1) {
            showTips(result.getMsg());
            return;
        }
        dealResult(result.getData());
    }

    /**
     * 每次处理过请数据返回后，对页码、显示空View等进行相关数据设置
     *
     * @param list
     */
    private void dealResult(List<PunchCardStatistics> list) {
        // An empty reply on page 1 clears the rows and shows the no-data view; on a later page the
        // loaded rows stay. Either way further loading is switched off and page does not advance.
        if (list == null || list.size() == 0) {
            if (page == 1) {
                adapter.setStatistics(new ArrayList<PunchCardStatistics>());
                mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_LOADED, getString(R.string.no_data));
            }
            mXRecyclerView.isHaveMore(false);
            return;
        }
        // Passes the returned row count together with the page size so the list can set its
        // load-more state.
        mXRecyclerView.isHaveMore(list.size(), count_per_page);
        if (page == 1) {
            adapter.setStatistics(list);
        } else {
            adapter.addStatistics(list);
        }
        // Moves forward only after rows arrive, so a failed load-more asks for the same page
        // again.
        page++;
    }

    private void showTips(String err) {
        // A failure on the first page replaces the list with an error view and stops load-more; on
        // later pages the loaded rows stay and only a toast appears.
        if (page == 1) {
            adapter.setStatistics(new ArrayList<PunchCardStatistics>());
            mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_ERROR, err);
            mXRecyclerView.isHaveMore(false);
        } else {
            showShortToast(err);
        }
    }


    /**
     * Builds the picker opened at today, with years limited to 1990 through the current year,
     * closing as soon as a day is tapped; it is built once and reused.
     */
    private void initDateDialog() {
        Calendar now = Calendar.getInstance();
        int curYear = now.get(Calendar.YEAR);
        datePickerDialog = DatePickerDialog.newInstance(
                this,
                curYear,
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH), true);
        datePickerDialog.setYearRange(1990, curYear);
        datePickerDialog.setCloseOnSingleTapDay(true);
    }

    @Event({R.id.activity_punchStatistics_dateBtn})
    private void widgetClick(View view) {
        if (view.getId() == R.id.activity_punchStatistics_dateBtn) {
            if (datePickerDialog == null) {
                initDateDialog();
            }
            datePickerDialog.show(getSupportFragmentManager(), "datepicker");
        }
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // month arrives zero-based, as Calendar.set expects; the current time of day is kept, but
        // only the date part is formatted.
        calendar.set(year, month, day);
        Date date = calendar.getTime();
        punchDate = TimeUtils.getSpecifyFormatDate(date);
        currentDateText.setText(TimeUtils.getSpecifyDateWithWeekDay(date));
        // Refreshes again, so page goes back to 1 and the list is replaced with the chosen day's
        // records.
        mXRecyclerView.setRefreshing(true);
    }
}
