/*
 * Shows the current company's delivery statistics for one month: three totals (order count,
 * distance, volume) and a paged list of records. initView fixes the month in planDate, wires the
 * date picker and the list, and starts a refresh. The list's onRefresh resets page to 1 and
 * onLoadMore keeps it, and both call getDataFromServer. The reply arrives in onCallBack, which
 * parses it and hands the data to dealWithResult or an error text to showTips. page is shared by
 * all of these: it picks which list state to close, whether rows replace or extend the adapter,
 * and how errors are shown, and it advances only after a non-empty page. Choosing a month calls
 * onDateChange, which rewrites planDate and restarts the refresh for that month.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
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
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.adapter.StatisticsAdapter;
import tj.proj.org.aprojectenterprise.entitys.BaseResult;
import tj.proj.org.aprojectenterprise.entitys.DistributionStatistics;
import tj.proj.org.aprojectenterprise.entitys.StatisticsInfo;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.views.DateTimePicker;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

/**
 * 配送统计
 */
public class StatisticsActivity extends CommonActivity implements OnAjaxCallBack, DateTimePicker.DateSelectCallBack {
  @ViewInject(R.id.toolbar) private CustomToolbar toolbar;

  // 体积统计信息
  @ViewInject(R.id.total_count) private TextView totalCountText;
  @ViewInject(R.id.total_volume) private TextView totalVolumeText;
  @ViewInject(R.id.total_distance) private TextView totalDistanceText;

  // 体积统计列表
  @ViewInject(R.id.statistics_listView) private XRecyclerViewLayout recyclerViewLayout;

  // 体积统计列表
  private XRecyclerView mXRecyclerView;
  /**
   * Holds the rows shown; replaced on the first page and appended to on later pages.
   */
  private StatisticsAdapter adapter;

  /**
   * Created on the first request and reused, with this activity as the reply callback.
   */
  private ServerSupportManager mSupportManager;

  private DateTimePicker mDateTimePicker;

  /**
   * Month sent as the Time parameter, formatted year-MM by setSelectedDate.
   */
  private String planDate;
  /**
   * Number of the page to request next; set to 1 on each refresh and raised by one only after a
   * non-empty page, so a failed or empty load asks for the same page again.
   */
  private int page;
  /**
   * Sent as PageSize and passed to the list with each batch size to judge whether more pages
   * remain.
   */
  protected int count_per_page = 50;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_statistics);
    x.view().inject(this);

    toolbar.setTitle("配送统计");

    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Dispatches on the id of the toolbar part tapped: the navigation icon closes the screen,
        // and the text menu, which shows the selected month, opens the month picker.
        switch (view.getId()) {
          case R.id.navigation_view:
            finish();
            break;
          case R.id.icon_menu_view:
            break;
          case R.id.text_menu_view:
            mDateTimePicker.showDateTimePickerDialog();
        }
      }
    });

    initView();
  }

  private void initView() {
    // Negative arguments make setSelectedDate use the current month; planDate has to be set here
    // because every request sends it.
    setSelectedDate(-1, -1);   // 设置或获取当前的日期

    mDateTimePicker = new DateTimePicker(this, null);
    mDateTimePicker.setCallBack(this);

    mXRecyclerView = recyclerViewLayout.getRecyclerView();
    mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));  // 使用LinearLayout显示
    mXRecyclerView.setItemLongClickable(false);
    mXRecyclerView.setItemClickable(false);
    mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
      @Override
      public void onRefresh() {
        page = 1;   // 重置为第一页
        getDataFromServer();  // 刷新时，获取第一页数据
      }

      @Override
      public void onLoadMore() {
        getDataFromServer();
      }
    });

    adapter = new StatisticsAdapter(this);
    mXRecyclerView.setAdapter(adapter);
    mXRecyclerView.setRefreshing(true);   // 自动刷新数据
  }

  // 从服务器获取数据
  private void getDataFromServer() {
    if (mSupportManager == null) {
      mSupportManager = new ServerSupportManager(this, this);
    }

    List<Parameter> params = new ArrayList<>();
    params.add(new Parameter("Time", planDate));
    params.add(new Parameter("CompanyId", String.valueOf(mApplication.getCurCompanyId())));   // 请求历史数据
    params.add(new Parameter("PageSize", String.valueOf(count_per_page)));
    params.add(new Parameter("PageNumber", String.valueOf(page)));
    mSupportManager.supportRequest(Configuration.getStatisticsUrl(), params);
  }

  @Override
  public void onCallBack(NetStatus status, String result, int requestCode) {
    // page is still 1 while the first page is in flight, since it only advances in dealWithResult,
    // so this tells a refresh reply from a load-more reply; both must be closed even when the
    // reply fails.
    if (page == 1) {  // 刷新完成
      mXRecyclerView.refreshComplete();
    } else {
      mXRecyclerView.loadMoreComplete();  // 加载完成
    }

    // When the base class's response check fails, the raw result text is shown as the tip.
    if (!HttpResponse(status, result, false)) {
      showTips(result);
      return;
    }

    BaseResult<DistributionStatistics> volumes = JSONUtil.fromJson(result, new TypeToken<BaseResult<DistributionStatistics>>() {
    });
    if (volumes == null) {
      showTips(getString(R.string.loaded_failed));
      return;
    }
    // A stat of 1 marks success; any other value carries the error text in msg.
    if (volumes.getStat() == 1) {  // 请求历史数据成功
      dealWithResult(volumes.getData());    // 处理请求到的历史数据
    } else {
      // 出现错误，显示内容
      showTips(volumes.getMsg());
    }
  }

  // 处理请求到的历史数据
  private void dealWithResult(DistributionStatistics volumes) {
    if (volumes == null) {
      totalCountText.setText(R.string.statistics_defaultTotalValue);  // 提示没有请求到数据
      totalDistanceText.setText(R.string.statistics_defaultTotalValue);
      totalVolumeText.setText(R.string.statistics_defaultTotalValue);

      showTips(getString(R.string.no_data));
      return;
    }

    // Keeps one decimal place with at least one integer digit, e.g. a volume of 12.34 shows as
    // 12.3.
    DecimalFormat df = new DecimalFormat("0.0");
    totalCountText.setText(String.valueOf(volumes.getSumCount()));  // 设置总单数
    totalDistanceText.setText(df.format(volumes.getSumDistance())); // 设置总运距
    totalVolumeText.setText(df.format(volumes.getSumVolume()));   // 设置总体积

    // 设置日配送单数信息
    List<StatisticsInfo> volumeInfos = volumes.getDisCountInfo();
    if (volumeInfos != null && volumeInfos.size() != 0) {  // 请求到的历史数据不为空
      // Passes the batch size and the page size of 50 so the list can decide whether to keep
      // offering load more.
      mXRecyclerView.isHaveMore(volumeInfos.size(), count_per_page);  // 未请求到下一页数据或者请求到下一页数据

      if (page == 1) {
        adapter.setVolumes(volumeInfos);  // 设置第一页的数据
      } else {
        adapter.addVolumes(volumeInfos);  // 将请求到的数据添加到原来的数据中
      }

      // Advancing only here, after rows arrived, means the next load more asks for the page after
      // these rows.
      page++;
    } else { // 出现情况有：1、没有了下一页数据 2、没有请求到第一页数据
      showTips(getString(R.string.no_data));  // 提示没有加载到数据
    }
  }

  private void showTips(String msg) {
    // On the first page an error empties the list, shows the message in the empty view and turns
    // off load more; on later pages the rows already shown stay and a short toast carries the
    // message.
    if (page == 1) {
      adapter.setVolumes(new ArrayList<StatisticsInfo>());  // 清除之前显示的数据
      mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_ERROR, msg);
      mXRecyclerView.isHaveMore(false);
    } else {
      showShortToast(msg);  // 提示未请求到下一页数据
    }
  }

  /**
   * Called by the picker with the chosen year and month; updates planDate and the toolbar text,
   * then restarts the refresh so the new month loads from page 1.
   */
  @Override
  public void onDateChange(int year, int month) {
    setSelectedDate(year, month);
    mXRecyclerView.setRefreshing(true);
  }

  private void setSelectedDate(int year, int month) {
    // Calendar.MONTH counts from 0, hence the +1; month 3 pads to "03", so planDate becomes
    // year-03 and the toolbar reads year年03月.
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

    planDate = year + "-" + selectedMonth;  // 请求需要的日期参数
    String text = year + "年" + selectedMonth + "月";  // 显示选择的时间
    toolbar.setTextMenuText(text);  // 显示选择的月份
  }
}
