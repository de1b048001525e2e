/*
 * Shows monthly statistics for one project, named by the Id and Title extras: a list of
 * per-product volume rows plus totals of order, signed and checked volume that are summed here
 * from the rows. The month lives in selectDate; setSelectedDate writes it and the two header
 * labels, and the previous, next and date controls drive the DateTimePicker, whose onDateChange
 * callback reloads the data. Each request gets a fresh requestKey, and onCallBack drops any reply
 * whose code no longer matches, so only the latest request's answer reaches dealResult or
 * showTips. The list loads a whole month at once with load more turned off, and tapping a row
 * opens ProjectOrderStatisticsActivity for that row.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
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
import tj.proj.org.aprojectenterprise.adapter.ProjectStatisticsAdapter;
import tj.proj.org.aprojectenterprise.entitys.NewBaseResult;
import tj.proj.org.aprojectenterprise.entitys.ProjectStatisticsVolume;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.utils.TimeUtils;
import tj.proj.org.aprojectenterprise.views.DateTimePicker;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

/**
 * 工程详情
 */
public class StatisticsDetailActivity extends CommonActivity implements OnAjaxCallBack, DateTimePicker.DateSelectCallBack {

  @ViewInject(R.id.toolbar)
  private CustomToolbar toolbar;
  @ViewInject(R.id.selected_date_year)   // 显示选择日期
  private TextView selectedDateYear;
  @ViewInject(R.id.selected_date_month)   // 显示选择日期
  private TextView selectedDateMonth;

  @ViewInject(R.id.total_sign_volume)  // 签发体积
  private TextView totalSignText;
  @ViewInject(R.id.total_order_volume)  // 总量
  private TextView totalOrderText;
  @ViewInject(R.id.total_check_volume)  // 验收体积
  private TextView totalCheckText;

  @ViewInject(R.id.activity_company_dtb_sst_listView)  // 列表
  private XRecyclerViewLayout recyclerViewLayout;

  private XRecyclerView mXRecyclerView;
  private ProjectStatisticsAdapter adapter;

  private ServerSupportManager mSupportManager;
  private DateTimePicker mDateTimePicker;

  /**
   * Month sent as the Month parameter and passed on to the row detail screen, formatted year-MM.
   */
  private String selectDate = "";
  /**
   * Required Id extra; onCreate closes the screen when it is empty, and row taps parse it as an
   * int.
   */
  private String projectId;

  /**
   * Incremented before each request and sent as its request code; onCallBack compares replies
   * against the latest value.
   */
  private int requestKey = 0x0100;
  /**
   * Becomes true on the first date change; after that, date changes request directly instead of
   * starting the list refresh again.
   */
  private boolean isRefreshing = false;

  private ForegroundColorSpan blueSpan;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_statistics_detail);

    x.view().inject(this);

    toolbar.setTitle(getIntent().getStringExtra("Title"));  // 设置标题
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        switch (view.getId()) {
          case R.id.navigation_view:
            finish();
            break;
          case R.id.icon_menu_view:

            break;
        }
      }
    });

    // 检查工程id是否为空
    projectId = getIntent().getStringExtra("Id");
    // Without a project id no request can be built, so the screen shows a toast and closes; the
    // return keeps onCreate from going on into initView.
    if (TextUtils.isEmpty(projectId)) {
      showShortToast("工程信息有误!");
      finish();
      return;
    }

    blueSpan = new ForegroundColorSpan(Color.parseColor("#0099cc"));

    initView();
  }

  private void initView() {
    selectDate = TimeUtils.getNowDate();  // 获取当前时间
    setSelectedDate(-1, -1);  // 设置当前选中的日期

    mDateTimePicker = new DateTimePicker(this, null);
    mDateTimePicker.setCallBack(this);  // 设置日期选择回调

    // Inflated without a parent and handed to the list as its head view, above which the totals
    // and date controls sit.
    View headView = getLayoutInflater().inflate(R.layout.statistics_detail_header_view, null, false);

    mXRecyclerView = recyclerViewLayout.getRecyclerView();
    mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    mXRecyclerView.setHeadView(headView);
    // All rows of a month come in one reply, so paging is off and onLoadMore does nothing.
    mXRecyclerView.setLoadingMoreEnabled(false);    // 没有加载更多
    // A 标号's row opens the project's orders of that 标号 in the month shown.
    mXRecyclerView.setXItemClickListener(new XRecyclerView.XItemClickListener() {
      @Override
      public void onRecyclerViewItemClick(View itemView, int viewType, int position) {
        ProjectStatisticsVolume volume = adapter.getItem(position);
        if (volume == null) return;
        // Integer.parseInt throws NumberFormatException if the Id extra is not numeric; the row's
        // product name is passed as the rank extra together with the selected month.
        startActivity(new Intent(StatisticsDetailActivity.this, ProjectOrderStatisticsActivity.class)
            .putExtra("projectId", Integer.parseInt(projectId)).putExtra("date", selectDate).putExtra("rank", volume.getProductName()));
      }
    });
    mXRecyclerView.setItemLongClickable(false);
    mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
      @Override
      public void onRefresh() {
        // Every refresh requests the whole selected month again; nothing is paged.
        getDataFromServer();
      }

      @Override
      public void onLoadMore() {

      }
    });

    adapter = new ProjectStatisticsAdapter(this);
    mXRecyclerView.setAdapter(adapter);
    mXRecyclerView.setRefreshing(true);
  }

  private void getDataFromServer() {
    if (mSupportManager == null) {
      mSupportManager = new ServerSupportManager(this, this);
    }

    List<Parameter> params = new ArrayList<>();
    params.add(new Parameter("CompanyId", String.valueOf(mApplication.getCurCompanyId())));
    params.add(new Parameter("ProjectId", String.valueOf(projectId)));
    params.add(new Parameter("Month", selectDate));

    // The key is raised before sending, e.g. the first request goes out as 0x0101 and one after a
    // month change as 0x0102.
    mSupportManager.supportRequest(Configuration.getStatisticsDetailUrl(), params, false, "", ++requestKey);
  }

  /**
   * Bound to the three header controls through the xUtils event annotation: the arrows step the
   * picker one month back or forward, and the date group opens the picker dialog.
   */
  @Event({ R.id.pre_date_view, R.id.next_date_view, R.id.selected_date_view_group })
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
    }
  }

  @Override
  public void onCallBack(NetStatus status, String result, int requestCode) {
    // A month change can send a second request before the first answers; e.g. a reply tagged
    // 0x0101 arriving after 0x0102 was sent is dropped, so old data never overwrites the month now
    // shown.
    if (requestCode != requestKey) {    // 不是这次请求，不做处理
      return;
    }

    // Closed before the checks so the refresh indicator stops on every outcome of the current
    // request.
    mXRecyclerView.refreshComplete();

    if (!HttpResponse(status, result, false)) {
      showTips(result);
      return;
    }

    NewBaseResult<ProjectStatisticsVolume> baseResult = JSONUtil.fromJson(result, new TypeToken<NewBaseResult<ProjectStatisticsVolume>>() {
    });
    if (baseResult == null) {
      showTips(getString(R.string.failed_to_server));
      return;
    }

    // Stat 1 means success; otherwise msg holds the text for the empty view.
    if (baseResult.getStat() != 1) {
      showTips(baseResult.getMsg());
    } else {
      dealResult(baseResult.getData());
    }
  }

  private void dealResult(List<ProjectStatisticsVolume> volumes) {
    // A null or empty list counts as no records; showTips then also zeroes the totals.
    if (volumes == null || volumes.size() == 0) {
      showTips("暂无该工程统计记录!");
      return;
    }

    // 汇总所有统计数据
    double totalOrder = 0;  // 总量
    double totalSign = 0;   // 签发体积
    double totalCheck = 0;  // 验收体积
    // Totals are summed over all rows, e.g. rows with numbers 10.0 and 5.5 give a total of 15.5.
    for (ProjectStatisticsVolume volume : volumes) {
      totalOrder += volume.getNumber();
      totalSign += volume.getSignVolume();
      totalCheck += volume.getCheckVolume();
    }
    // Keeps one decimal place with at least one integer digit, so 7 shows as 7.0.
    DecimalFormat df = new DecimalFormat("#0.0");
    totalSignText.setText(df.format(totalSign));
    totalOrderText.setText(df.format(totalOrder));
    totalCheckText.setText(df.format(totalCheck));

    adapter.setVolumes(volumes);
  }

  /**
   * Every failure clears both the rows and the totals, since each reply stands for the whole
   * month.
   */
  private void showTips(String tips) {
    adapter.setVolumes(new ArrayList<ProjectStatisticsVolume>());
    mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_ERROR, tips);

    totalSignText.setText("0.0");
    totalOrderText.setText("0.0");
    totalCheckText.setText("0.0");
  }

  @Override
  public void onDateChange(int year, int month) {
    setSelectedDate(year, month);
    // The first change goes through the list's refresh so its indicator shows; later changes call
    // the server directly, and requestKey drops replies for months no longer shown.
    if (isRefreshing == false) {
      mXRecyclerView.setRefreshing(true);
      isRefreshing = true;
    } else {
      getDataFromServer();
    }
  }

  private void setSelectedDate(int year, int month) {
    // Negative values mean the current month; Calendar.MONTH counts from 0, hence the +1, and
    // months below 10 get a leading zero, e.g. 7 gives the label 07月 and selectDate year-07.
    if (year < 0 || month < 0) {
      Calendar calendar = Calendar.getInstance();
      year = calendar.get(Calendar.YEAR);
      month = calendar.get(Calendar.MONTH) + 1;
    }

    String selectedMonth;

    if (month < 10) {
      selectedMonth = "0" + month;
    } else {
      selectedMonth = String.valueOf(month);
    }

    selectedDateYear.setText(year + "年");
    selectedDateMonth.setText(selectedMonth + "月");

    selectDate = year + "-" + selectedMonth;  // 请求工程统计数据的参数
  }
}
