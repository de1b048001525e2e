/*
 * Shows a list of VehicleFuel records as a hellocharts column chart, paired with a smaller preview
 * chart whose highlighted window controls which part of the main chart is visible. The caller
 * picks a metric with setType and then passes the records to setVehicleFuelData. That method takes
 * one value per record, builds the main data with vehicle-code labels and a five-tick Y axis,
 * derives a grey unlabelled preview from it, and configures both viewports. A null or empty list
 * shows the empty-state text instead. ViewportListener copies each preview window change onto the
 * main chart, whose own scrolling and zooming are switched off.
 */
package tj.proj.org.aprojectenterprise.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.ViewportChangeListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.PreviewColumnChartView;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.entitys.VehicleFuel;
import tj.proj.org.aprojectenterprise.utils.Util;

/**
 * 带有预览功能的柱状图
 */
public class FuelSSTChartView extends LinearLayout {

    /**
     * 以百公里为单位
     */
    public static final int CHART_TYPE_HUNDRED_KM = 0x0;

    /**
     * 总油量
     */
    public static final int CHART_TYPE_TOTAL_LITRE = 0x01;

    /**
     * 每辆车
     */
    public static final int CHART_TYPE_CAR_LITRE = 0x02;

    /**
     * 每方油量
     */
    public static final int CHART_TYPE_PER_VOLUME = 0x03;

    /**
     * Metric picked by setType and read only inside setVehicleFuelData, so it must be set before
     * data is passed. The default 0 means CHART_TYPE_HUNDRED_KM; a value matching no constant
     * leaves every column at 0.
     */
    private int type;

    private ColumnChartView chart;
    private PreviewColumnChartView previewChart;
    private ColumnChartData data;
    private TextView tvEmpty;

    private ColumnChartData previewData;

    /**
     * Record count from the last setVehicleFuelData call; previewX uses it to size the initial
     * preview window.
     */
    private int numColumns;
    private int chartColumnColor = Color.parseColor("#02ba43");

    /**
     * Y tick step from Util.getAverage; configurationChartsView also adds it to the viewport top
     * as one step of headroom.
     */
    private int average;

    public FuelSSTChartView(@NonNull Context context) {
        this(context, null);
    }

    public FuelSSTChartView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FuelSSTChartView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FuelSSTChartView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The inflated layout must provide chart, chart_preview and tvEmpty. Scrolling, zooming and
     * value selection are turned off on the main chart, so it moves only through the preview
     * window listener.
     */
    private void init(Context context) {
        inflate(context, R.layout.fragment_preview_column_chart, this);
        chart = (ColumnChartView) findViewById(R.id.chart);
        previewChart = (PreviewColumnChartView) findViewById(R.id.chart_preview);
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);

        previewChart.setZoomEnabled(false);
        chart.setScrollEnabled(false);
        chart.setZoomEnabled(false);
        chart.setValueSelectionEnabled(false);
    }

    /**
     * 设置获取数据类型
     *
     * @param type FuelSSTChartView.CHART_TYPE_*
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 设置数据
     *
     * @param list 车辆油耗数据
     * @return 所选类型数值的总和
     */
    public double setVehicleFuelData(List<VehicleFuel> list) {
        // Shows the default message and returns 0. Both charts keep whatever data they held
        // before.
        if (list == null || list.size() == 0) {
            setErrorView(null);
            return 0.0;
        }
        // Hides the empty text that an earlier empty call may have left visible.
        tvEmpty.setVisibility(View.GONE);

        float total = 0;
        // Starts at -1 so the first non-negative value becomes the maximum, whatever metric is
        // selected.
        float maxHundredFuel = -1;

        numColumns = list.size();
        VehicleFuel vehicleFuel = null;

        List<Column> columns = new ArrayList<>();
        List<AxisValue> axisValuesX = new ArrayList<>();
        List<AxisValue> previewAxisValuesX = new ArrayList<>();

        for (int i = 0; i < numColumns; i++) {
            float value = 0;
            vehicleFuel = list.get(i);
            switch (type) {
                case CHART_TYPE_CAR_LITRE:
                    value = vehicleFuel.getEachCarFuel();
                    break;
                case CHART_TYPE_PER_VOLUME:
                    value = vehicleFuel.getEachPartyFuel();
                    break;
                case CHART_TYPE_HUNDRED_KM:
                    value = vehicleFuel.getHundredFuel();
                    break;
                case CHART_TYPE_TOTAL_LITRE:
                    value = vehicleFuel.getFuelNumber();
                    break;
            }
            total += value;
            if (value > maxHundredFuel) {
                maxHundredFuel = value;
            }
            // Both axes use index i as the X position, so main and preview columns line up. Only
            // the main axis carries vehicle codes; the preview gets blank labels.
            axisValuesX.add(createXValue(i, vehicleFuel.getVehicleCode()));
            previewAxisValuesX.add(createXValue(i, ""));
            columns.add(createChartsData(value));
        }

        average = Util.getAverage(maxHundredFuel, 5, 5);

        data = new ColumnChartData(columns);
        data.setValueLabelBackgroundEnabled(false);
        data.setValueLabelsTextColor(Color.BLACK);

        List<Float> axisValues = new ArrayList<>();

        // Five ticks at one to five times the step, e.g. average 20 gives 20, 40, 60, 80, 100.
        for (int i = 0; i < 5; i++) {
            axisValues.add((average * (i + 1)) * 1.f);
        }

        Axis axisX = new Axis();
        axisX.setValues(axisValuesX);

        data.setAxisXBottom(axisX);

        Axis axisY = Axis.generateAxisFromCollection(axisValues);
        axisY.setName("油耗(升)");
        axisY.setHasLines(true);
        data.setAxisYLeft(axisY);

        // The preview data is built from the main data, then gets blank X labels, the darken
        // colour and no value labels.
        previewData = new ColumnChartData(data);
        previewData.setAxisXBottom(new Axis().setValues(previewAxisValuesX));

        for (Column column : previewData.getColumns()) {
            for (SubcolumnValue value : column.getValues()) {
                value.setColor(ChartUtils.DEFAULT_DARKEN_COLOR);
            }
            column.setHasLabels(false);
        }

        chart.setColumnChartData(data);
        previewChart.setColumnChartData(previewData);

        // Runs after both data sets are assigned, because it reads the main chart's maximum
        // viewport, which depends on the data.
        configurationChartsView();

        return total;
    }

    public void setErrorView(String msg) {
        tvEmpty.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(msg)) {
            msg = "暂无油耗数据!";
        }
        tvEmpty.setText(msg);
    }

    private void configurationChartsView() {
        previewChart.setViewportChangeListener(new ViewportListener());
        previewChart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        previewChart.setPreviewColor(Color.parseColor("#fe1200"));

        // Raises the top by one tick step, e.g. top 100 with average 20 becomes 120. The same
        // maximum viewport goes to both charts so preview window coordinates match the main chart.
        final Viewport v = new Viewport(chart.getMaximumViewport());
        v.set(v.left, v.top + average, v.right, v.bottom);
        chart.setMaximumViewport(v);
        previewChart.setMaximumViewport(v);
        previewX(false);
    }

    /**
     * Places a label at X position index; the main axis passes the vehicle code and the preview
     * passes an empty string.
     */
    private AxisValue createXValue(int index, String value) {
        AxisValue axisValue = new AxisValue(index);
        axisValue.setLabel(value);
        return axisValue;
    }

    /**
     * Each column holds a single subcolumn in chartColumnColor, with its value label always shown.
     */
    private Column createChartsData(float value) {
        List<SubcolumnValue> values = new ArrayList<>();
        values.add(new SubcolumnValue(value, chartColumnColor));
        Column column = new Column(values);
        column.setHasLabels(true);
        column.setHasLabelsOnlyForSelected(false);
        return column;
    }

    /**
     * Insets a quarter of the height from top and bottom, leaving the middle half, and switches
     * preview zooming to vertical.
     */
    private void previewY() {
        Viewport tempViewport = new Viewport(chart.getMaximumViewport());
        float dy = tempViewport.height() / 4;
        tempViewport.inset(0, dy);
        previewChart.setCurrentViewportWithAnimation(tempViewport);
        previewChart.setZoomType(ZoomType.VERTICAL);
    }

    /**
     * Above 7 units of width, each side is inset by width*(1-7/numColumns)/2 to leave about seven
     * columns. Example: width 10 and numColumns 10 give dx = 10*0.3/2 = 1.5, leaving width 7. At 7
     * or less the whole range is shown.
     */
    private void previewX(boolean animate) {
        Viewport tempViewport = new Viewport(chart.getMaximumViewport());
        float dx;
        if (tempViewport.width() > 7) {
            dx = tempViewport.width() * ((1 - 7.f / numColumns) / 2);
        } else {
            dx = 0;
        }
        tempViewport.inset(dx, 0);
        if (animate) {
            previewChart.setCurrentViewportWithAnimation(tempViewport);
        } else {
            previewChart.setCurrentViewport(tempViewport);
        }
        previewChart.setZoomType(ZoomType.HORIZONTAL);
    }

    /**
     * Insets a quarter on every side, leaving the centre half in both directions.
     */
    private void previewXY() {
        Viewport tempViewport = new Viewport(chart.getMaximumViewport());
        float dx = tempViewport.width() / 4;
        float dy = tempViewport.height() / 4;
        tempViewport.inset(dx, dy);
        previewChart.setCurrentViewportWithAnimation(tempViewport);
    }

    /**
     * Links the two charts: each preview window move sets the main chart's current viewport to the
     * same rectangle.
     */
    private class ViewportListener implements ViewportChangeListener {

        @Override
        public void onViewportChanged(Viewport newViewport) {
            chart.setCurrentViewport(newViewport);
        }
    }
}
