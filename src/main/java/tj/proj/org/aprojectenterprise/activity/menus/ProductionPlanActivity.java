/*
 * Lists the production plans for one chosen date, page by page, and opens an order-verification
 * screen when a plan is tapped. planDate starts as today and is changed through a date picker,
 * after which the list is refreshed. Each request sends company, page size, page number and
 * planDate as StartTime. onCallBack stops the spinner, hides the total and parses the reply. It
 * then passes the rows to dealData and shows the sum carried by the first row. A ripple hint
 * appears after a non-empty first page and animates until the user taps it; that tap is remembered
 * in preferences under TAG.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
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
import tj.proj.org.aprojectenterprise.adapter.ProductionPlanAdapter;
import tj.proj.org.aprojectenterprise.entitys.NewBaseResult;
import tj.proj.org.aprojectenterprise.entitys.ProductionPlan;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.uis.dialogs.ImageDialog;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.utils.TimeUtils;
import tj.proj.org.aprojectenterprise.views.RippleBackground;

/**
 * 生产计划
 *
 */
public class ProductionPlanActivity extends CommonActivity implements DatePickerDialog.OnDateSetListener, OnAjaxCallBack
{
	@ViewInject(R.id.common_right_text)
	private TextView timeSelectText;
	@ViewInject(R.id.common_title)
	private TextView titleText;
	@ViewInject(R.id.activity_production_plan_listView)
	private XRecyclerViewLayout recyclerViewLayout;
	@ViewInject(R.id.rippleBackground)
	private RippleBackground mRippleBackground;

	private XRecyclerView mXRecyclerView;
	@ViewInject(R.id.tv_Sum)
	private TextView tvSum;

	private ProductionPlanAdapter adapter;
	/**
	 * Set when the hint animation starts after a first page, cleared when the hint is tapped;
	 * onResume uses it to restart the animation that onStop stopped.
	 */
	private boolean isNeedResumeAnimation = false;
	/**
	 * todayDate is fixed at creation; noDataTips compares planDate against it as plain strings.
	 */
	private String todayDate = "";
	/**
	 * Selected date, sent as StartTime; onDateSet builds it as yyyy-MM-dd and the picker parses it
	 * with the same pattern.
	 */
	private String planDate = "";
	/**
	 * Next page to request; onRefresh resets it to 1 and dealData advances it after non-empty
	 * data.
	 */
	private int page = 1;
	public static final String DATEPICKER_TAG = "datepicker";
	private ServerSupportManager serverSupport;
	private DatePickerDialog datePickerDialog;
	/**
	 * Hint image dialog, built on the first tap of the ripple and reused afterwards.
	 */
	private ImageDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_production_plan);
		x.view().inject(this);
		titleText.setText("生产计划");
		serverSupport = new ServerSupportManager(this, this);
		todayDate = planDate = TimeUtils.getNowDate();
		initView();
		initDateDialog();

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (isNeedResumeAnimation)
		{
			mRippleBackground.startRippleAnimation();
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		// Stopping here does not clear isNeedResumeAnimation, so the animation resumes when the
		// screen returns.
		if (mRippleBackground.isRippleAnimationRunning())
		{
			mRippleBackground.stopRippleAnimation();
		}
	}

	private void initView()
	{
		// The hint stays hidden until a non-empty first page arrives in dealData.
		mRippleBackground.setVisibility(View.INVISIBLE);
		updateSelectedDate();
		mXRecyclerView = recyclerViewLayout.getRecyclerView();

		mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mXRecyclerView.setItemLongClickable(false);
		// 下拉刷新的响应监听
		mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener()
		{
			@Override
			public void onRefresh()
			{
				page = 1;
				getOrderDataFromServer();
			}

			@Override
			public void onLoadMore()
			{
				getOrderDataFromServer();
			}
		});

		// 给RecyclerView设置item的点击监听
		mXRecyclerView.setXItemClickListener(new XRecyclerView.XItemClickListener()
		{
			@Override
			public void onRecyclerViewItemClick(View itemView, int i, int position)
			{
				final ProductionPlan plan = adapter.getItem(position);
				if (plan == null)
					return;

				Intent intent = null;
				// Order type 1 opens VerifyOrderActivity, type 2 opens
				// VerifyMortarOrderActivity and type 3 VerifyPumperOrderActivity with the plan
				// remark; any other type does nothing.
				if (plan.getOrderType() == 1)
				{
					intent = new Intent(ProductionPlanActivity.this, VerifyOrderActivity.class);
				}
				else if (plan.getOrderType() == 2)
				{
					intent = new Intent(ProductionPlanActivity.this, VerifyMortarOrderActivity.class);
				}
				else if (plan.getOrderType() == 3)
				{
					intent = new Intent(ProductionPlanActivity.this, VerifyPumperOrderActivity.class);
					// Only the pumper screen gets this flag.
					intent.putExtra("isFromPlanOrder", true);
				}
				if (intent != null)
				{
					// Every opened screen receives the plan id as orderId and ActivityType 2.
					intent.putExtra("orderId", plan.getId());
					intent.putExtra("ActivityType", 2);
					startActivity(intent);
				}
			}
		});
		adapter = new ProductionPlanAdapter(this, new ArrayList<ProductionPlan>());
		mXRecyclerView.setAdapter(adapter);
		mXRecyclerView.setRefreshing(true);
	}

	private void initDateDialog()
	{
		final Calendar calendar = Calendar.getInstance();
		// Starts on the current day; widgetClick re-initializes it with planDate before each show.
		datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), true);
		datePickerDialog.setYearRange(1990, 2036);
		// A single tap on a day picks it and closes the picker.
		datePickerDialog.setCloseOnSingleTapDay(true);
	}

	private void updateSelectedDate()
	{
		timeSelectText.setText(planDate);
	}

	private void getOrderDataFromServer()
	{
		int companyId = mApplication.getCurCompanyId();
		if (serverSupport == null)
			serverSupport = new ServerSupportManager(this, this);
		List<Parameter> params = new ArrayList<Parameter>();
		params.add(new Parameter("CompanyId", String.valueOf(companyId)));
		params.add(new Parameter("PageSize", String.valueOf(count_per_page)));
		params.add(new Parameter("PageNumber", String.valueOf(page)));
		params.add(new Parameter("ProductionLine", ""));
		params.add(new Parameter("StartTime", planDate));
	    serverSupport.supportRequest(Configuration.getOrderProductionPlan(), params);
	}

	@Override
	public void onCallBack(NetStatus aNetStatus, String aContext, int aCode)
	{
		if (page == 1)
			mXRecyclerView.refreshComplete();
		else
			mXRecyclerView.loadMoreComplete();
		// The total is hidden on every first-page reply, errors included, and is shown again only
		// by the sum check below.
		if (page == 1)
			tvSum.setVisibility(View.GONE);
		if (!HttpResponse(aNetStatus, aContext, false))
		{
			showTips(aContext);
			return;
		}
		NewBaseResult<ProductionPlan> result = JSONUtil.fromJson(aContext, new TypeToken<NewBaseResult<ProductionPlan>>()
				{
				});
		if (result == null)
			showTips(getString(R.string.loaded_failed));
		else if (result.getStat() != 1)
			showTips(result.getMsg());
		else
		{
			dealData(result.getData());
			// dealData has already handled the rows; with no rows the total simply stays hidden.
			if (result.getData() == null || result.getData().isEmpty())
			{
				return;
			}
			// The total comes only from the first row's sum field.
			String pLs = result.getData().get(0).getSumNumber();
			if (TextUtils.isEmpty(pLs))
			{
				return;
			}
			float sumValue = Float.parseFloat(pLs);
			// The total label is shown only when the sum is positive. For example, "12.5" gives
			// "总计: 12.5m³". It is hidden whenever a first-page reply arrives.
			if (sumValue > 0)
			{
				tvSum.setVisibility(View.VISIBLE);
				tvSum.setText("总计: " + sumValue + "m³");
			}

		}
	}

	private void dealData(List<ProductionPlan> data)
	{
		if (data == null || data.size() == 0)
		{
			if (page == 1)
			{
				adapter.setProductionPlans(new ArrayList<ProductionPlan>());
				mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_LOADED, noDataTips());
			}
			mXRecyclerView.isHaveMore(false);
		}
		else
		{
			mXRecyclerView.isHaveMore(data.size(), count_per_page);
			if (page == 1)
			{
				adapter.setProductionPlans(data);
				mRippleBackground.setVisibility(View.VISIBLE);
				// The flag under TAG defaults to true and is set false once the hint is tapped, so
				// the animation runs only until that first tap.
				if (mApplication.getPreferencesUtil().getBoolean(TAG, true))
				{
					isNeedResumeAnimation = true;
					mRippleBackground.startRippleAnimation();
				}
			}
			else
			{
				adapter.addProductionPlans(data);
			}
			// Advanced only here, so a failed or empty reply leaves the next request on the same
			// page.
			page++;
		}
	}

	private void showTips(String tips)
	{
		if (page == 1)
		{
			adapter.setProductionPlans(new ArrayList<ProductionPlan>());
			mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_ERROR, tips);
			mXRecyclerView.isHaveMore(false);
		}
		else
			showShortToast(tips);
	}

	@Event(value =
	{ R.id.common_back_icon, R.id.common_right_text, R.id.rippleBackground })
	private void widgetClick(View v)
	{
		switch (v.getId())
		{
		case R.id.common_right_text:
			final Calendar calendar = Calendar.getInstance();
			try
			{
				// If planDate cannot be parsed, the exception is printed and the picker opens on
				// the current day.
				calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(planDate));
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
			datePickerDialog.initialize(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), true);
			datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
			break;
		case R.id.common_back_icon:
			finish();
			break;
		case R.id.rippleBackground:
			if (dialog == null)
			{
				dialog = new ImageDialog(this);
				dialog.setImageRes(R.mipmap.plan_info_tip);
			}
			dialog.show();
			// Persisting false stops later first pages from restarting the animation.
			mApplication.getPreferencesUtil().saveBoolean(TAG, false);
			isNeedResumeAnimation = false;
			if (mRippleBackground.isRippleAnimationRunning())
				mRippleBackground.stopRippleAnimation();
			break;

		}
	}

	@Override
	public void onDateSet(DatePickerDialog datePicker, int year, int monthOfYear, int dayOfMonth)
	{
		Log.i(TAG, year + "-" + monthOfYear + "-" + dayOfMonth);
		// monthOfYear is zero-based, so one is added and padded when below 9: monthOfYear 2 with
		// dayOfMonth 5 gives "-03-05", while monthOfYear 9 gives "10" unpadded.
		String temp = new StringBuffer().append(year).append("-")
				.append(monthOfYear < 9 ? "0" + (monthOfYear + 1) + "" : (monthOfYear + 1) + "")
				.append("-").append(dayOfMonth < 10 ? "0" + dayOfMonth + "" : dayOfMonth + "").toString();
		// Choosing the date already shown does not reload the list.
		if (temp.equals(planDate))
			return;
		planDate = temp;
		updateSelectedDate();
		mXRecyclerView.setRefreshing(true);
	}

	private String noDataTips()
	{
		// An empty list for today and for any other date get different messages.
		if (planDate.equals(todayDate))
		{
			return "今天还没有生产计划订单哦!";
		}
		else
		{
			return "当天没有生产计划订单哦!";
		}
	}

}
