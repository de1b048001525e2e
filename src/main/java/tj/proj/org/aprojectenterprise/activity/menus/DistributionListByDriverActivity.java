/*
 * Shows one driver's delivery orders for a chosen month as a paged list, and opens a detail screen
 * for a tapped order. onCreate reads the driver from the application's temp data under
 * "DriverData" and finishes if it is absent; initView then wires the list and starts the first
 * refresh. Refresh and load-more both call getCommissionDataFromServer, which sends the shared
 * page counter and planDate. onCallBack checks the reply and hands the rows to dealData, which
 * moves page forward only after a non-empty page. A month change from the picker rewrites planDate
 * in setSelectedDate and starts a new refresh.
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
import tj.proj.org.aprojectenterprise.adapter.DriverDistributionAdapter;
import tj.proj.org.aprojectenterprise.entitys.BaseDistribution;
import tj.proj.org.aprojectenterprise.entitys.CompanyDistributionSST;
import tj.proj.org.aprojectenterprise.entitys.DriverDistributionSST;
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
 * 按司机查询配送订单的Activity
 */

public class DistributionListByDriverActivity extends CommonActivity implements OnAjaxCallBack, DateTimePicker.DateSelectCallBack
{

	@ViewInject(R.id.toolbar)
	private CustomToolbar toolbar;

	@ViewInject(R.id.selected_date_month)
	private TextView selectedDateMonth;
	@ViewInject(R.id.selected_date_year)
	private TextView selectedDateYear;
	@ViewInject(R.id.pre_date_view)
	private LinearLayout preDateView;
	@ViewInject(R.id.next_date_view)
	private LinearLayout nextDateView;
	@ViewInject(R.id.activity_driver_distribution_sst_listView)
	private XRecyclerViewLayout recyclerViewLayout;

	private XRecyclerView mXRecyclerView;
	private ServerSupportManager serverSupport;
	private DriverDistributionAdapter adapter;
	private DateTimePicker mDateTimePicker;
	/**
	 * Set once in onCreate; its id is sent as DriverId on every request, so the request path
	 * assumes it is non-null.
	 */
	private CompanyDistributionSST mDriver;

	private ForegroundColorSpan blueSpan;
	/**
	 * Month sent as the Time parameter; setSelectedDate overwrites it in year-month form.
	 */
	private String planDate = "";
	/**
	 * One-based number of the next page to request; it goes up only after rows arrive, so a failed
	 * load-more asks for the same page again.
	 */
	private int page = 1;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_distribution_list_by_driver);
		x.view().inject(this);

		// The driver comes through the application's temp-data store, not the intent extras.
		mDriver = (CompanyDistributionSST) mApplication.getTempData("DriverData");
		if(mDriver == null)
		{
			showShortToast("司机数据有误!");
			finish();
			return;
		}

		toolbar.setTitle("配送查询");
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int viewId = v.getId();
				switch(viewId)
				{
					case R.id.icon_menu_view:

						break;
					case R.id.navigation_view:

						finish();
						break;
				}
			}
		});

		serverSupport = new ServerSupportManager(this, this);
		blueSpan = new ForegroundColorSpan(Color.parseColor("#0099cc"));

		initView();
	}

	private void initView()
	{
		mXRecyclerView = recyclerViewLayout.getRecyclerView();
		mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener()
		{
			@Override
			public void onRefresh()
			{
				// Going back to page 1 makes dealData replace the list instead of appending to it.
				page = 1;
				getCommissionDataFromServer();
			}

			@Override
			public void onLoadMore()
			{
				getCommissionDataFromServer();
			}
		});
		mXRecyclerView.setXItemClickListener(new XRecyclerView.XItemClickListener()
		{
			@Override
			public void onRecyclerViewItemClick(View view, int viewType, int position)
			{
				DriverDistributionSST distribution =  adapter.getItem(position);
				if(distribution == null)
					return;

				Intent intent;
				// Signed orders open the finished-delivery screen; all others open the detail
				// screen.
				if(distribution.isSign())
					intent = new Intent(DistributionListByDriverActivity.this, FinishedDistributionActivity.class);
				else
					intent = new Intent(DistributionListByDriverActivity.this, DistributionDetailActivity.class);

				// Only the id is copied into the placeholder order; the target screen receives it
				// from temp data under "dtbData".
				BaseDistribution dtb = new BaseDistribution();   //一个假的配送单
				dtb.setId(String.valueOf(distribution.getId()));
				mApplication.addTempData("dtbData", dtb);

				intent.putExtra("isFromDtbCheck", true);       //标记来自配送查询
				startActivity(intent);
			}
		});
		adapter = new DriverDistributionAdapter(this);
		mXRecyclerView.setAdapter(adapter);

		planDate = TimeUtils.getNowDate();
		// Runs after getNowDate and overwrites planDate with the current year and month, so the
		// first request uses the month format.
		setSelectedDate(-1, -1);  //初始化时，设置默认日期为当前的月份
		mDateTimePicker = new DateTimePicker(this, null);
		mDateTimePicker.setCallBack(this);

		// The first load is started through the refresh state; no request is sent directly here.
		mXRecyclerView.setRefreshing(true);  //开始加载数据
	}


	/**
	 * 从服务器请求数据
	 */
	private void getCommissionDataFromServer()
	{
		if(serverSupport == null)
			serverSupport = new ServerSupportManager(this, this);

		List<Parameter> parameters = new ArrayList<>();
		int companyId = mApplication.getCurCompanyId();
		parameters.add(new Parameter("CompanyId", String.valueOf(companyId)));
		parameters.add(new Parameter("DriverId", String.valueOf(mDriver.getId())));
		// count_per_page comes from CommonActivity and is also used by dealData to judge whether
		// more pages exist.
		parameters.add(new Parameter("PageSize", String.valueOf(count_per_page)));
		parameters.add(new Parameter("PageNumber", String.valueOf(page)));
		parameters.add(new Parameter("Time", planDate));

		// No request code is passed, so onCallBack treats every reply as a list page.
		serverSupport.supportRequest(Configuration.getDriverDistributionSSTUrl(), parameters);
	}

	@Override
	public void onCallBack(NetStatus netStatus, String result, int requestCode)
	{
		// Stops whichever indicator is active; page still holds the requested number here because
		// dealData has not yet advanced it.
		if(page == 1)
			mXRecyclerView.refreshComplete();
		else
			mXRecyclerView.loadMoreComplete();

		if(!HttpResponse(netStatus, result, false))
		{
			showTips(result);
			return;
		}

		NewBaseResult<DriverDistributionSST> distributionResult = JSONUtil.fromJson(result, new TypeToken<NewBaseResult<DriverDistributionSST>>(){});

		if(distributionResult == null)
		{
			showTips(getString(R.string.loaded_failed));
			return;
		}

		// Only stat 1 counts as success; any other value shows the server's message.
		if(distributionResult.getStat() != 1)
			showTips(distributionResult.getMsg());
		else
			dealData(distributionResult.getData());
	}

	/**
	 * 处理结果的方法
	 * @param distributions
	 */
	private void dealData(List<DriverDistributionSST> distributions)
	{
		// A null or empty page on the first request clears the list and shows the empty state; on
		// any page it turns load-more off.
		if(distributions == null || distributions.size() == 0)
		{
			if(page == 1)
			{
				adapter.setDistributions(new ArrayList<DriverDistributionSST>());
				mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_LOADED, getString(R.string.no_data));
			}
			mXRecyclerView.isHaveMore(false);
		}
		else
		{
			// The returned count and page size are passed together, so the list can tell a short,
			// final page from a full one.
			mXRecyclerView.isHaveMore(distributions.size(), count_per_page);
			if(page == 1)
				adapter.setDistributions(distributions);
			else
				adapter.addDistributions(distributions);
			++page;
		}
	}

	/**
	 * On a first-page failure the list is emptied and the error goes in the empty view; on later
	 * pages the loaded rows stay and a toast appears.
	 */
	private void showTips(String tip)
	{
		if(page == 1)
		{
			adapter.setDistributions(new ArrayList<DriverDistributionSST>());
			mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_ERROR, tip);
			mXRecyclerView.isHaveMore(false);
		}else
			showShortToast(tip);
	}

	/**
	 * xUtils binds these three views' clicks to this method.
	 */
	@Event(value = {R.id.pre_date_view, R.id.next_date_view, R.id.selected_date_view_group})
	private void widgetClick(View view)
	{
		int id = view.getId();
		switch (id)
		{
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
	public void onDateChange(int year, int month)
	{
		setSelectedDate(year, month);

		// The refresh goes through onRefresh, which resets page to 1 before requesting the new
		// month.
		mXRecyclerView.setRefreshing(true);  //日期变化后，重新加载数据
	}

	/**
	 * 设置显示的日期
	 * @param year
	 * @param month
	 */
	private void setSelectedDate(int year, int month)
	{
		// Negative values mark the initial call; Calendar.MONTH is zero-based, hence the +1.
		if(year < 0 || month < 0)  //说明是初始化
		{
			Calendar calendar = Calendar.getInstance();
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH) + 1;
		}

		//构建年月字符串
		String selectedYear = year + "年";
		// Month 3 shows as "03月" on screen, while planDate keeps it unpadded, as year followed by
		// "-3".
		String selectedMonth = (month < 10 ? "0" + month : String.valueOf(month));

		selectedDateYear.setText(selectedYear);
		selectedDateMonth.setText(selectedMonth + "月");
		planDate = year + "-" + month;
	}
}
