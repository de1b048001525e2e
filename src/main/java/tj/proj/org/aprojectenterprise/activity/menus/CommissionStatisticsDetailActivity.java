/*
 * Shows one driver's commission for each month of a chosen year as a twelve-column bar chart,
 * along with the year's total. onCreate reads the driver record stored in the application's temp
 * data under "CommissionData" and draws an all-zero chart. It then requests that year's figures
 * with the company id, driver id and year. onCallBack parses the reply, loads the avatar with
 * Picasso and redraws the chart from the returned price list. A popup lists the years from the
 * current one back to 2015; picking one changes the year and sends a new request. Header clicks
 * can start a phone request, open that popup, or hand the same record on to
 * CommissionCheckActivity.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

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
import tj.proj.org.aprojectenterprise.adapter.SimpleSpinnerAdapter;
import tj.proj.org.aprojectenterprise.entitys.BaseResult;
import tj.proj.org.aprojectenterprise.entitys.CommissionSST;
import tj.proj.org.aprojectenterprise.entitys.CommissionSSTDetail;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.DensityUtil;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.utils.Util;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

public class CommissionStatisticsDetailActivity extends CommonActivity implements OnAjaxCallBack{

	@ViewInject(R.id.toolbar)
	private CustomToolbar toolbar;
	@ViewInject(R.id.commission_detail_spinner)
	private TextView yearText;
	private PopupWindow yearSpinner;
	
	@ViewInject(R.id.commission_detail_user_icon)
	private CircleImageView userIconIv;
	@ViewInject(R.id.commission_detail_user_phone)
	private TextView userNameText;
	@ViewInject(R.id.commission_detail_volume_total)
	private TextView volumeTotalText;
	@ViewInject(R.id.commission_sst_detail_chart_view)
	private ColumnChartView chartsView;
	@ViewInject(R.id.commission_sst_charts_group)
	private ViewGroup chartsGroup;
	
	/**
	 * Year sent with every request. It starts as the current year in initYearSpinner and is
	 * replaced only by a popup selection.
	 */
	private int year;
	/**
	 * Cached vertical position of the year popup. Zero means it has not been computed yet, so
	 * widgetClick computes it on the first open, after layout has given chartsGroup its top.
	 */
	private int yOffset = 0;
	
	private CommissionSST mCommission;
	private ServerSupportManager manager;
	
	/**
	 * the data of chart
	 */
	private ColumnChartData data;
	/**
	 * the step between the y axis values of the chart
	 */
	private int average;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commission_statistics_detail);
		x.view().inject(this);
		toolbar.setTitle("提成统计明细");
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.navigation_view:
					finish();
					break;
				case R.id.icon_menu_view:
					break;
				default:
					break;
				}
			}
		});
		// The caller must store the record under this key before starting the activity. Without it
		// the screen closes, and the return keeps initView and the request from dereferencing a
		// null record.
		mCommission = (CommissionSST) mApplication.getTempData("CommissionData");
		if(mCommission == null){
			showShortToast("司机信息有误!");
			finish();
			return;
		}
		initView();
		getDistributionDataFromServer();
	}

	private void initView() {
		initYearSpinner();
		// Passing null draws twelve zero-height columns, so axes and month labels appear before
		// the server answers.
		generateChartsData(null);
		if(getActionBar() != null)getActionBar().hide();
		userNameText.setText(TextUtils.isEmpty(mCommission.getName()) ? "" : mCommission.getName());
	}

	private void initYearSpinner() {
		List<String> years = new ArrayList<>();
		Calendar calendar = Calendar.getInstance();
		// init the selected year
		int axisData = calendar.get(Calendar.YEAR);
		year = axisData;
		yearText.setText(String.valueOf(axisData) + "年");
		// init the popup window view
		ListView view = new ListView(this);
		// Each pass reads the calendar's year, adds its label, then steps the calendar back one
		// year, stopping below 2015. If the current year is Y, the list runs Y, Y-1 and so on down
		// to 2015. A current year before 2015 would give an empty list.
		for (axisData = calendar.get(Calendar.YEAR); axisData >= 2015; axisData = calendar.get(Calendar.YEAR)) {
			years.add(String.valueOf(axisData) + "年");
			calendar.add(Calendar.YEAR, -1);
		}

		view.setAdapter(new SimpleSpinnerAdapter(this, years));
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int which, long id) {
				// Maps the clicked position back to a year by subtracting it from the current
				// year, which matches the order the list was built in. Position 0 is this year,
				// and position 2 is two years ago.
				Calendar calendar = Calendar.getInstance();
				calendar.add(Calendar.YEAR, -which);
				CommissionStatisticsDetailActivity.this.year = calendar.get(Calendar.YEAR);
				// The field is assigned first, because getDistributionDataFromServer reads year
				// when it builds the parameters.
				getDistributionDataFromServer();
				yearText.setText(String.valueOf(CommissionStatisticsDetailActivity.this.year) + "年");
				if(null != yearSpinner)yearSpinner.dismiss();
			}
		});
		int width = DensityUtil.dp2px(this, 100);
		yearSpinner = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		yearSpinner.setOutsideTouchable(true);
		yearSpinner.setFocusable(true);
		yearSpinner.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_window_bg));
	}
	
	/**
	 * Reuses one ServerSupportManager, created lazily, and sends the company, driver and selected
	 * year. The reply comes back through onCallBack.
	 */
	private void getDistributionDataFromServer(){
		if(manager == null){
			manager = new ServerSupportManager(this, this);
		}
		List<Parameter> params = new ArrayList<>();
		int companyId = mApplication.getCurCompanyId();
		params.add(new Parameter("CompanyId", String.valueOf(companyId)));
		params.add(new Parameter("DriverId", String.valueOf(mCommission.getId())));
		params.add(new Parameter("Year", String.valueOf(year)));
		manager.supportRequest(Configuration.getCommissionSSTDetailUrl(), params, true, getString(R.string.loading));
	}
	
	/**
	 * A null price list leaves the current chart untouched and only shows a toast.
	 */
	private void setChartsData(List<Float> datas){
		if(null == datas){
			showShortToast("数据格式有误");
			return;
		}
		generateChartsData(datas);
	}
	
	/**
	 * Builds twelve columns labelled 1月 to 12月. With data, it sums the values for the total and
	 * tracks the largest. A non-null list must hold at least twelve entries, and only the first
	 * twelve are read.
	 */
	private void generateChartsData(List<Float> datas) {
		// data values and columns about charts
		List<Column> values = new ArrayList<>();
		// axis values
		List<AxisValue> xValues = new ArrayList<>();
		// totalMax starts at -1, so any non-negative monthly value replaces it. With null input it
		// stays -1 when passed to Util.getAverage.
		double totalMax = -1, total = 0;
		if(null == datas){
			for (int index = 0; index < 12; index ++) {
				Column column = createChartsData(0);
				values.add(column);
				xValues.add(createXValue(index));
			}
		}else{
			double value;
			for(int index = 0; index < 12; index ++){
				value = datas.get(index);
				Column column = createChartsData((float) value);
				values.add(column);
				xValues.add(createXValue(index));
				total += value;
				if(value > totalMax)totalMax = value;
			}
		}
		// The step from Util.getAverage sets five y-axis labels at one to five times the step. A
		// step of 200 gives 200, 400, 600, 800 and 1000.
		average = Util.getAverage(totalMax, 5, 5);
		data = new ColumnChartData(values);
		data.setValueLabelBackgroundEnabled(false);
		data.setValueLabelsTextColor(Color.BLACK);
		List<Float> yValues = new ArrayList<>();
		for(int index = 0; index < 5; index++){
			yValues.add((float) (average * (index + 1)));
		}

		Axis xAxis = new Axis();
		xAxis.setValues(xValues);
		data.setAxisXBottom(xAxis);
		Axis yAxis = Axis.generateAxisFromCollection(yValues);
		yAxis.setName("提成(元)");
		yAxis.setHasLines(true);
		data.setAxisYLeft(yAxis);
		configurationChartsView();
		// The total is a double printed with String.valueOf, so 1500 shows as "1500.0".
		volumeTotalText.setText(String.valueOf(total));
	}

	private void configurationChartsView() {
		chartsView.setColumnChartData(data);
		Viewport v = chartsView.getMaximumViewport();
		// Raises the top of the maximum viewport by one y step, leaving room above the tallest
		// column for its value label.
		v.set(v.left, v.top + average, v.right, v.bottom);
		chartsView.setMaximumViewport(v);
		// configuration show more values with scrolling horizontal
		chartsView.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
		// make the chat is unable clicking
		chartsView.setValueSelectionEnabled(false);
		// configuration the zoom type of the chart
		chartsView.setZoomType(ZoomType.HORIZONTAL);
		// init the chat zoom
		chartsView.setZoomLevel(1f, 0f, 1.7142857f);
		// the chat is unable zoom
		chartsView.setZoomEnabled(false);
	}
	
	/**
	 * Wraps one value in a single-subcolumn column whose value label is always shown, not only
	 * when selected.
	 */
	private Column createChartsData(float value){
		List<SubcolumnValue> xValues = new ArrayList<>();
		float x = value;
		SubcolumnValue subcolumnValue = new SubcolumnValue(x, Color.parseColor("#0099cc"));
		xValues.add(subcolumnValue);

		Column line = new Column(xValues);
		line.setHasLabels(true);
		line.setHasLabelsOnlyForSelected(false);
		return line;
	}
	
	/**
	 * Axis value positions match column indexes, so index 0 is labelled "1月" and index 11 "12月".
	 */
	private AxisValue createXValue(int index){
		AxisValue value = new AxisValue(index);
		value.setLabel((index + 1) + "月");
		return value;
	}

	@Override
	public void onCallBack(NetStatus netStatus, String json, int requestType) {
		// The reply is parsed only when HttpResponse accepts the status and body.
		if(HttpResponse(netStatus, json, true)){
			BaseResult<CommissionSSTDetail> baseResult = JSONUtil.fromJson(json, new TypeToken<BaseResult<CommissionSSTDetail>>(){});
			if(baseResult == null){
				showShortToast(R.string.failed_to_server);
				return;
			}
			// A stat of 1 means success. Any other value shows the server's message, and the chart
			// keeps its previous data.
			if(baseResult.getStat() != 1){
				showShortToast(baseResult.getMsg());
			}else{
				CommissionSSTDetail result = baseResult.getData();
				if(result == null){
					showShortToast(R.string.failed_to_server);
					return;
				}
				// An empty avatar URL is turned into null, so Picasso shows the default user icon
				// set as the placeholder.
				Picasso.with(this)
						.load(TextUtils.isEmpty(result.getAvatarUrl()) ? null : result.getAvatarUrl())
						.placeholder(R.mipmap.user_default_icon)
						.error(R.mipmap.user_default_icon)
						.resizeDimen(R.dimen.commission_user_icon_size, R.dimen.commission_user_icon_size)
						.centerCrop()
						.into(userIconIv);
				setChartsData(result.getPrices());
			}
		}
	}
	
	@Event({R.id.commission_detail_spinner, R.id.commission_detail_check_btn, R.id.commission_detail_user_phone_iv})
	private void widgetClick(View v){
		switch(v.getId()){
			case R.id.commission_detail_user_phone_iv:
				requestPhonePermission(mCommission.getPhone(), mCommission.getShortTel());
				break;
			case R.id.commission_detail_spinner:
				// The popup offset is the chart group's top plus 48dp plus the status bar height.
				// It is computed only while the cached value is zero or less.
				if(yOffset <= 0)yOffset = chartsGroup.getTop() + DensityUtil.dp2px(this, 48) + DensityUtil.getStatusHeight(this);
				yearSpinner.showAtLocation(yearText, Gravity.LEFT | Gravity.TOP, DensityUtil.dp2px(this, 10), yOffset);
				break;
			case R.id.commission_detail_check_btn:
				Intent intent = new Intent(this, CommissionCheckActivity.class);
				// Puts the record back under the same temp-data key so the next activity can read
				// it from there.
				mApplication.addTempData("CommissionData", mCommission);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
}
