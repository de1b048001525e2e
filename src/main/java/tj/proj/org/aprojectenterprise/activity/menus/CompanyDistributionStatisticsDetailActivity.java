/*
 * Shows one driver's delivery volume per month for a chosen year as a twelve-column chart with
 * totals. onCreate reads the driver from the application's temp data under "DriverData" and closes
 * the screen if it is absent. initView then builds the year popup and draws an all-zero chart, so
 * the screen has a frame before any data arrives. Each request, at start and on every year pick,
 * sends company, driver id and the field year. onCallBack parses the reply; when it holds exactly
 * twelve months, generateChartsData rebuilds columns, axes and totals and configurationChartsView
 * applies them, with year, average and data shared across these steps.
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

import java.text.DecimalFormat;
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
import tj.proj.org.aprojectenterprise.entitys.CompanyDistributionSST;
import tj.proj.org.aprojectenterprise.entitys.NewBaseResult;
import tj.proj.org.aprojectenterprise.entitys.OrderChartVolume;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.DensityUtil;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.utils.Util;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

public class CompanyDistributionStatisticsDetailActivity extends CommonActivity implements OnAjaxCallBack {

    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;

    @ViewInject(R.id.distribution_sst_charts_group)
    private ViewGroup chartsGroup;
    @ViewInject(R.id.distribution_sst_detail_chart_view)
    private ColumnChartView chartsView;
    /**
     * Chart model built by generateChartsData and handed to the view in configurationChartsView;
     * it is replaced as a whole on each load.
     */
    private ColumnChartData data;

    @ViewInject(R.id.distribution_sst_volume_tag)
    private TextView volumeTag;
    @ViewInject(R.id.distribution_detail_user_icon)
    private CircleImageView userIconIv;
    @ViewInject(R.id.distribution_detail_user_phone)
    private TextView userNameText;
    @ViewInject(R.id.distribution_detail_spinner)
    private TextView yearText;

    @ViewInject(R.id.distribution_detail_volume_total)
    private TextView volumeTotalText;
    @ViewInject(R.id.distribution_detail_sign_volume_total)
    private TextView signVolumeTotalText;

    private PopupWindow yearSpinner;

    private ServerSupportManager manager;

    /**
     * Driver whose statistics are shown, taken from temp data in onCreate; when it is missing the
     * activity finishes before initView or any request runs.
     */
    private CompanyDistributionSST driver;

    /**
     * Year sent with each request; it starts as the current year and is reset from the popup
     * position on each pick.
     */
    private int year;

    /**
     * Popup y position in pixels, computed on the first spinner click and reused afterwards; zero
     * means not yet computed.
     */
    private int yOffset = 0;

    /**
     * Y axis step from Util.getAverage, set in generateChartsData and read by
     * configurationChartsView, so the chart must be generated before it is configured.
     */
    private int average;

    private int volumeColor = Color.parseColor("#ffcf66");
    private int signVolumeColor = Color.parseColor("#0099cc");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_sst_statistics_detail);
        x.view().inject(this);
        toolbar.setTitle("配送统计明细");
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

        // Same key this screen writes again before opening the per-driver list in widgetClick.
        driver = (CompanyDistributionSST) mApplication.getTempData("DriverData");
        if (driver == null) {
            showShortToast("司机信息有误!");
            finish();
            return;
        }
        initView();
        getDistributionDataFromServer();
    }

    private void initView(){
        initYearSpinner();
        // Drawing with null gives twelve zero columns and totals of 0.00 until the server reply
        // replaces them.
        generateChartsData(null);

        if(getActionBar() != null){
            getActionBar().hide();
        }
        volumeTag.setSelected(true);

        // A blank name shows as empty text; an empty avatar URL is passed as null, so Picasso
        // makes no request and the default icon stays.
        userNameText.setText(TextUtils.isEmpty(driver.getName()) ? "" : driver.getName());
        //使用picasso请求司机头像
        Picasso.with(this)
                .load(TextUtils.isEmpty(driver.getAvatarUrl()) ? null : driver.getAvatarUrl())
                .placeholder(R.mipmap.user_default_icon)
                .error(R.mipmap.user_default_icon)
                .resizeDimen(R.dimen.commission_user_icon_size,R.dimen.commission_user_icon_size)
                .centerCrop()
                .into(userIconIv);
    }

    private void initYearSpinner(){
        List<String> years = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // The popup list runs from this year downward, one entry per year, which the click handler
        // relies on to turn a position back into a year.
        year = currentYear;
        yearText.setText(String.valueOf(year) + "年");
        ListView spinnerListView = new ListView(this);
        while(currentYear >= 2015){
            years.add(String.valueOf(currentYear) + "年");
            calendar.add(Calendar.YEAR, -1);
            currentYear = calendar.get(Calendar.YEAR);
        }

        SimpleSpinnerAdapter adapter = new SimpleSpinnerAdapter(this, years);
        spinnerListView.setAdapter(adapter);
        spinnerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Rebuilds the year from a fresh Calendar: position 0 is the current year and
                // position 2 is two years earlier.
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.YEAR, -i);
                year = calendar.get(Calendar.YEAR);

                // The new year's chart is requested first and the label is updated right after, so
                // the label changes while the request runs.
                getDistributionDataFromServer();
                yearText.setText(String.valueOf(year)+ "年");
                if (yearSpinner != null) {
                    yearSpinner.dismiss();
                }
            }
        });

        // The popup is 100 dp wide and as tall as its list; being focusable and outside-touchable
        // with a background set, it closes on a tap outside.
        int width = DensityUtil.dp2px(this, 100);
        yearSpinner = new PopupWindow(spinnerListView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        yearSpinner.setOutsideTouchable(true);
        yearSpinner.setFocusable(true);
        yearSpinner.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_window_bg));
    }

    private void getDistributionDataFromServer(){
        // The manager is created on the first request and reused for later year changes.
        if (manager == null) {
            manager = new ServerSupportManager(this, this);
        }

        List<Parameter> parameters = new ArrayList<>();
        parameters.add(new Parameter("CompanyId", String.valueOf(mApplication.getCurCompanyId())));
        parameters.add(new Parameter("Id", String.valueOf(driver.getId())));
        parameters.add(new Parameter("Year", String.valueOf(year)));

        // The reply comes back through onCallBack, because this activity is the manager's
        // callback.
        manager.supportRequest(Configuration.getCompanyDistributionSSTDetailUrl(), parameters,
                true, getString(R.string.loading));
    }

    private void setChartsData(List<OrderChartVolume> date){
        // generateChartsData reads months 0 to 11 by index, so anything other than exactly twelve
        // entries is refused here with a toast and the previous chart stays.
        if(date == null || date.size() != 12){
            showShortToast("数据格式有误");
            return;
        }
        generateChartsData(date);
    }

    private void generateChartsData(List<OrderChartVolume> data){
        List<Column> columns = new ArrayList<>();
        OrderChartVolume chartVolume;
        // Running maxima and totals over both series; max ends as the largest of every volume and
        // signed volume.
        double sign_max = 0;
        double max = 0;
        double sign_volumeTotal = 0;//已签收总方量
        double volumeTotal = 0;//总方量
        List<AxisValue> axisXvalue = new ArrayList<>();

        if(data == null){
            for (int i = 0 ; i < 12 ; i++) {
                columns.add(createChartsData(null));
                axisXvalue.add(createXValue(i));
            }

        }else{
            for (int i = 0 ; i < 12 ; i++) {
                chartVolume = data.get(i);
                columns.add(createChartsData(chartVolume));
                axisXvalue.add(createXValue(i));

                sign_volumeTotal += chartVolume.getSignVolume();
                // These two lines chain: sign_max takes the larger of this month's signed volume
                // and the previous max, then max takes the larger of that and this month's volume.
                // For example, a previous max of 40, signed 45 and volume 30 give sign_max 45 and
                // max 45.
                sign_max = chartVolume.getSignVolume() > max ? chartVolume.getSignVolume() : max;
                volumeTotal += chartVolume.getVolume();
                max = chartVolume.getVolume() > sign_max ? chartVolume.getVolume() : sign_max;
            }
        }

        // Five y labels are placed at multiples of this step, so a step of 20 gives 20, 40, 60, 80
        // and 100.
        average = Util.getAverage(max, 5 ,5);

        this.data = new ColumnChartData(columns);
        this.data.setValueLabelBackgroundEnabled(false);
        this.data.setValueLabelsTextColor(Color.BLACK);

        Axis axisX = new Axis();
        axisX.setValues(axisXvalue);
        this.data.setAxisXBottom(axisX);

        List<Float> yAxisValues = new ArrayList<>();
        for (int i = 0; i < 5; i++){
            yAxisValues.add((float)average * (i + 1));
        }
        // The left axis shows exactly these five values as labels, with grid lines across the
        // chart.
        Axis axisY = Axis.generateAxisFromCollection(yAxisValues);
        axisY.setName("方量(m³)");
        axisY.setHasLines(true);
        this.data.setAxisYLeft(axisY);
        configurationChartsView();

        // Totals use two decimals, so 12.5 shows as 12.50.
        DecimalFormat df = new DecimalFormat("0.00");
        volumeTotalText.setText(String.valueOf(df.format(volumeTotal)));
        signVolumeTotalText.setText(String.valueOf(df.format(sign_volumeTotal)));
    }

    private void configurationChartsView(){
        // Data is set before the maximum viewport is read, since the chart derives that viewport
        // from its data.
        chartsView.setColumnChartData(data);
        Viewport viewport = chartsView.getMaximumViewport();
        // Only the top is moved, to six steps, leaving one step of room above the highest label;
        // with a step of 20 the top is 120.
        viewport.set(viewport.left, average * 6, viewport.right, viewport.bottom);
        chartsView.setMaximumViewport(viewport);
        chartsView.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        chartsView.setValueSelectionEnabled(false);
        chartsView.setZoomType(ZoomType.HORIZONTAL);
        // A 12/7 horizontal zoom shows about seven of the twelve months; zooming is then turned
        // off, so the user can only scroll sideways.
        chartsView.setZoomLevel(1f, 0f, 12f/7f);
        chartsView.setZoomEnabled(false);
    }

    private Column createChartsData(OrderChartVolume chartVolume){
        // Each month is one column with two subcolumns, volume first and signed volume second; a
        // null month gives two zero bars.
        List<SubcolumnValue> values = new ArrayList<>();
        //添加方量
        values.add(new SubcolumnValue(chartVolume == null? 0 : chartVolume.getVolume(),volumeColor));
        //添加已签收方量
        values.add(new SubcolumnValue(chartVolume != null ? chartVolume.getSignVolume() : 0, signVolumeColor));

        Column column = new Column(values);
        // Value labels show on every bar at all times, since value selection is disabled in
        // configurationChartsView.
        column.setHasLabels(true);
        column.setHasLabelsOnlyForSelected(false);
        return column;
    }

    private AxisValue createXValue(int i){
        // Index 0 is labelled 1月, so the x value stays zero-based while the label shows the
        // calendar month.
        AxisValue axisXValue = new AxisValue(i);
        axisXValue.setLabel(i + 1 + "月");
        return axisXValue;
    }

    @Event(value = {R.id.distribution_detail_spinner, R.id.distribution_detail_user_phone_iv,
            R.id.distribution_detail_check_btn})
    private void widgetClick(View v){
        switch (v.getId()){
            case R.id.distribution_detail_spinner:
                // The offset is measured once, after layout, as the chart group's top plus 48 dp
                // plus the status bar height; later clicks reuse it.
                if(yOffset <= 0){
                    yOffset = chartsGroup.getTop() + DensityUtil.dp2px(this, 48) + DensityUtil.getStatusHeight(this);
                }
                yearSpinner.showAtLocation(yearText, Gravity.TOP|Gravity.LEFT,
                        DensityUtil.dp2px(this, 10), yOffset);
                break;
            case R.id.distribution_detail_user_phone_iv:
                // Both the full number and the short number are passed to the permission request.
                requestPhonePermission(driver.getPhone(), driver.getShortTel());
                break;

            case R.id.distribution_detail_check_btn:
                Intent intent = new Intent(this, DistributionListByDriverActivity.class);
                // The driver is placed under "DriverData" before the list screen starts.
                mApplication.addTempData("DriverData", driver);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCallBack(NetStatus status, String result, int requestCode) {
        // Stops here when HttpResponse reports a failed request.
        if(!HttpResponse(status, result, true)){
            return;
        }

        // A parse failure gives null and a server-failure toast; a stat other than 1 shows the
        // server's message; otherwise the list goes to setChartsData for the twelve-entry check.
        NewBaseResult<OrderChartVolume> returnObj = JSONUtil.fromJson(result,
                new TypeToken<NewBaseResult<OrderChartVolume>>(){});
        if(returnObj == null){
            showShortToast(R.string.failed_to_server);
            return;
        }

        if(returnObj.getStat() != 1 ){
            showShortToast(returnObj.getMsg());
        }else{
            setChartsData(returnObj.getData());
        }
    }
}
