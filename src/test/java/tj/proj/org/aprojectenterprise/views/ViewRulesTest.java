/*
 * Checks layout and callback rules of shared views placed in a bare activity built fresh for each
 * test. The views are the month picker dialog, the order type dropdown, the time shaft, the line
 * chart, the employee role row and the vehicle track. layout measures a view at an exact width
 * with unbounded height and then lays it out at its measured height, so geometry can be read
 * without a window. Tests whose views post work idle the main looper before they check.
 */
package tj.proj.org.aprojectenterprise.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.entitys.DispatchDistribution;
import tj.proj.org.aprojectenterprise.views.linechar.ChartView;
import tj.proj.org.aprojectenterprise.views.linechar.LineCharPoint;
import tj.proj.org.aprojectenterprise.views.time.TimeShaftGroup;
import tj.proj.org.aprojectenterprise.views.time.TimeShaftView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules of the shared views that screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * An exact width with an unspecified height lets the view choose its own height, such as the
     * chart's 530.
     */
    private static void layout(View view, int width) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, width, view.getMeasuredHeight());
    }

    @Test
    public void monthPickerReportsChosenAndShiftedMonth() {
        // Holds the year and month from the latest callback.
        final int[] result = new int[2];
        DateTimePicker picker = new DateTimePicker(activity, "2023-05");
        picker.setCallBack(new DateTimePicker.DateSelectCallBack() {
            @Override
            public void onDateChange(int year, int month) {
                result[0] = year;
                result[1] = month;
            }
        });
        picker.showDateTimePickerDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker year = (NumberPicker) dialog.findViewById(R.id.date_picker_year);
        NumberPicker month = (NumberPicker) dialog.findViewById(R.id.date_picker_month);
        assertEquals(2023, year.getValue());
        assertEquals(5, month.getValue());

        // Calling onValueChange directly stands for scrolling the pickers, here to 2020 and 2.
        picker.onValueChange(year, 2023, 2020);
        picker.onValueChange(month, 5, 2);
        // Confirming reports the chosen year and month through the callback.
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals(2020, result[0]);
        assertEquals(2, result[1]);

        // two months back from February rolls into December of the year before
        picker.changeMonth(-2);
        assertEquals(2019, result[0]);
        assertEquals(12, result[1]);
        // The month picker follows the shift as well as the callback.
        assertEquals(12, month.getValue());
    }

    @Test
    public void orderTypeDropdownSelectsStatusCodeAndTimeIndex() {
        final List<int[]> selected = new ArrayList<>();
        // The cast picks the constructor taking an AttributeSet.
        OrderTypeSelectedDropdownList dropdown = new OrderTypeSelectedDropdownList(activity, (android.util.AttributeSet) null);
        dropdown.setOnMenuClickListener(new OrderTypeSelectedDropdownList.MenuClickListener() {
            @Override
            public void onMenuClick() {
            }

            @Override
            public void onItemSelect(int type, int code, int areaPosition, int itemPosition) {
                selected.add(new int[]{type, code});
            }
        });
        TextView statusTab = (TextView) dropdown.findViewById(R.id.dropdwon_menu_city_tab);
        TextView timeTab = (TextView) dropdown.findViewById(R.id.dropdwon_menu_etp_tab);
        ListView list = (ListView) dropdown.findViewById(R.id.dropdwon_menu_item_listview);
        assertEquals("全部状态", statusTab.getText().toString());

        statusTab.performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        // Row 3 of the status list reports type 7 and code 30, puts its label on the tab and hides
        // the list.
        list.performItemClick(null, 3, 3);
        assertEquals("[7, 30]", Arrays.toString(selected.get(0)));
        assertEquals("已通过", statusTab.getText().toString());
        assertEquals(View.GONE, list.getVisibility());

        // time items carry their position as the code
        timeTab.performClick();
        list.performItemClick(null, 2, 2);
        // Time row 2 reports type 8 with its position 2 as the code.
        assertEquals("[8, 2]", Arrays.toString(selected.get(1)));
        assertEquals("近一周", timeTab.getText().toString());
    }

    @Test
    public void timeShaftRoundsSpanToQuarterHoursAndPlacesZones() {
        TimeShaftGroup group = new TimeShaftGroup(activity);
        List<TimeShaftView.NoSignZone> zones = new ArrayList<>();
        zones.add(new TimeShaftView.NoSignZone(300, 600));
        layout(group, 500);
        // The span runs from 0 to 1000 with one NoSignZone and an empty second list.
        group.initWithTimeStamp(0, 1000, zones, new ArrayList<TimeShaftView.NoSignZone>());
        TimeShaftView shaft = (TimeShaftView) group.findViewById(R.id.time_shaft_view);

        // 1000 s is padded to 1800 s (two 900 s units) across the value width
        float valueWidth = 500 - shaft.getTextLength();
        assertEquals(valueWidth, shaft.getValueWidth(), 0.01);
        assertEquals(valueWidth / 1800, shaft.getIntervalSpace(), 1e-5);
        // At 300 s of the padded 1800 s, the position is 300/1800, one sixth of the value width,
        // plus half the text length.
        assertEquals(shaft.getTextLength() / 2 + valueWidth / 6, shaft.getPositionOf(300), 0.01);
        // 5000 s lies past the padded span, and its position is the right end of the value width.
        assertEquals(shaft.getTextLength() / 2 + valueWidth, shaft.getPositionOf(5000), 0.01);
    }

    @Test
    public void lineChartStretchesColumnsToWidthAndKeepsFixedHeight() {
        ChartView chart = new ChartView(activity);
        chart.setXLabelsAndValues(Arrays.asList("08:00", "09:00", "10:00", "11:00", "12:00"),
                new ArrayList<LineCharPoint>());
        layout(chart, 1000);
        View content = chart.findViewById(R.id.lineCharContentView);
        // top padding 30 + label band 100 + five rows of 80 + bottom 0
        assertEquals(530, content.getMeasuredHeight());
        // four columns share what the y axis and the 60 px margins leave
        View yAxis = chart.findViewById(R.id.yAxisView);
        assertEquals(1000 - yAxis.getMeasuredWidth(), content.getMeasuredWidth());
    }

    @Test
    public void roleRowReboundToNoRolesBeforeItsPostRunsStaysEmpty() {
        EmployeeRoleGroup group = new EmployeeRoleGroup(activity);
        activity.setContentView(group);
        // Two roles are set and then replaced by an empty string, all before the looper runs.
        group.setEmployeeRole("司机,调度员", false);
        group.setEmployeeRole("", false);
        // Running the posted work after the empty set must leave no child views.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, group.getChildCount());
    }

    @Test
    public void outboundVehicleHangsFromTheBottomOfItsOwnTrack() {
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(new View(activity), new LinearLayout.LayoutParams(500, 50));
        PercentageViewGroup go = new PercentageViewGroup(activity);
        column.addView(go, new LinearLayout.LayoutParams(500, 40));
        go.initVehicleView(10, 10, 10, null, true);
        layout(column, 500);
        go.setChildViewPercentage(new ArrayList<>(Collections.singletonList(new DispatchDistribution())), 10);
        // Runs the placement the percentage call posted; the second layout then applies it before
        // the child bounds are read.
        shadowOf(Looper.getMainLooper()).idle();
        layout(column, 500);
        // the track sits 50 px down the column, but its icon is placed in the track's own frame
        assertEquals(40, go.getChildAt(0).getBottom());
    }
}
