/*
 * Covers the fuel screens: the vehicle fuel list, the per-vehicle records, the fuel input form
 * with its date-time picker, and the monthly statistics. Each test signs in through
 * Menus1Support.signedIn, which also makes the user's first company current. Screens are chained
 * with follow, which opens the activity the previous one last started, using that activity's own
 * intent. shows, waitFor and nth poll the main looper for up to 10 s, so replies that arrive later
 * are waited out. The server is kept in a field so that stop() can end it after every test.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tj.proj.org.aprojectenterprise.activity.menus.Menus1Support.follow;
import static tj.proj.org.aprojectenterprise.activity.menus.Menus1Support.last;
import static tj.proj.org.aprojectenterprise.activity.menus.Menus1Support.nth;
import static tj.proj.org.aprojectenterprise.activity.menus.Menus1Support.shows;
import static tj.proj.org.aprojectenterprise.activity.menus.Menus1Support.waitFor;
import static tj.proj.org.aprojectenterprise.activity.menus.Menus1Support.sent;
import static tj.proj.org.aprojectenterprise.activity.menus.Menus1Support.signedIn;
import static tj.proj.org.aprojectenterprise.activity.menus.Menus1Support.tap;
import static tj.proj.org.aprojectenterprise.activity.menus.Menus1Support.tapRow;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import standin.server.StandInServer;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.Screens;
import tj.proj.org.aprojectenterprise.views.DateTimeMinutePicker;

/** 加油登记, 加油记录, 加油录入 with its time picker, 油耗统计. */
@RunWith(RobolectricTestRunner.class)
public class FuelScreensTest {

    private StandInServer server;

    @After
    public void stop() {
        // server is still null if signedIn threw before returning.
        if (server != null) server.stop();
    }

    @Test
    public void fuelListShowsVehiclesAndOpensTheRecordsOfTheTappedOne() throws Exception {
        server = signedIn();
        FuelManagerActivity list = Screens.open(FuelManagerActivity.class, new Intent());
        // Polls until the list has shown the vehicle's plate and totals from the reply.
        assertTrue(shows(list, "车牌号：津A12345", "410.00", "265.00"));
        assertEquals("1", last(server, "FuelManager/GetFuelSum").params.get("CompanyId"));

        // tapRow measures and lays out the RecyclerView at 1080x1920 before clicking, so the rows
        // exist as children.
        tapRow(list, 0);
        FuelRecordActivity records = follow(list, FuelRecordActivity.class);
        // VehicleId 31 belongs to the tapped first row and is what the records screen asks for.
        assertEquals("31", last(server, "FuelManager/GetFuelByVehicleId").params.get("VehicleId"));
        assertTrue(shows(records, "2024-03-01 07:30", "140.0", "270.0"));
    }

    @Test
    public void fuelInputSendsTheTimePickedNow() throws Exception {
        server = signedIn();
        FuelManagerActivity list = Screens.open(FuelManagerActivity.class, new Intent());
        // Waits for the list's data before opening the input form, whose plate then matches the
        // list.
        assertTrue(shows(list, "08"));
        tap(list, R.id.fuel_manager_list_fuel_input);
        FuelInputActivity input = follow(list, FuelInputActivity.class);
        assertTrue(shows(input, "津A12345"));

        tap(input, R.id.activity_fuel_input_time);
        // Peeked rather than taken: follow consumes the started intent, but receiveResult below
        // needs this original request intent to route the picker's answer.
        Intent pick = shadowOf(input).peekNextStartedActivityForResult().intent;
        DateTimePickerActivity picker = follow(input, DateTimePickerActivity.class);
        tap(picker, R.id.btn_confirm);
        // Confirming the picker untouched should return the current minute, formatted yyyy-MM-dd
        // HH:mm.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Calendar.getInstance().getTime());
        assertEquals(now, shadowOf(picker).getResultIntent().getStringExtra("selectedDate"));
        // Hands the picker's result intent to the input screen as the answer to its request, and
        // the input screen puts it in the time field.
        shadowOf(input).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        assertEquals(now, ((TextView) input.findViewById(R.id.activity_fuel_input_time)).getText().toString());
        ((TextView) input.findViewById(R.id.activity_fuel_input_fuel_number)).setText("50");
        tap(input, R.id.activity_fuel_input_submit);
        assertEquals(now, last(server, "FuelManager/AppCreateAndEdit").params.get("Time"));
    }

    @Test
    public void fuelInputSendsTheAmountsForTheVehicleAndAddsThemToItsTotals() throws Exception {
        server = signedIn();
        FuelManagerActivity list = Screens.open(FuelManagerActivity.class, new Intent());
        assertTrue(shows(list, "08"));
        tap(list, R.id.fuel_manager_list_fuel_input);
        Intent started = shadowOf(list).peekNextStartedActivityForResult().intent;
        FuelInputActivity input = follow(list, FuelInputActivity.class);
        // The time is typed straight into the field, so the picker is skipped.
        String now = "2024-03-06 08:00";
        ((TextView) input.findViewById(R.id.activity_fuel_input_time)).setText(now);
        ((TextView) input.findViewById(R.id.activity_fuel_input_fuel_number)).setText("50");
        ((TextView) input.findViewById(R.id.activity_fuel_input_distance)).setText("120.5");
        tap(input, R.id.activity_fuel_input_submit);
        StandInServer.Request request = last(server, "FuelManager/AppCreateAndEdit");
        // Amounts go out with two decimals: "50" becomes "50.00" and "120.5" becomes "120.50".
        assertEquals("50.00", request.params.get("FuelNumber"));
        assertEquals("120.50", request.params.get("Mileage"));
        assertEquals(now, request.params.get("Time"));
        assertEquals("31", request.params.get("VehicleId"));
        // Finishing follows the reply, so it is polled instead of checked at once.
        assertTrue(waitFor(input::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());

        // Returns RESULT_OK to the list as the input screen's answer, after which the list shows
        // 460.00, the earlier 410.00 plus the 50 entered.
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, null);
        Screens.settle(3);
        assertTrue(shows(list, "460.00"));
    }

    @Test
    public void fuelInputSendsNoMileageOnceTheMileageIsCleared() throws Exception {
        server = signedIn();
        FuelManagerActivity list = Screens.open(FuelManagerActivity.class, new Intent());
        assertTrue(shows(list, "08"));
        tap(list, R.id.fuel_manager_list_fuel_input);
        FuelInputActivity input = follow(list, FuelInputActivity.class);
        ((TextView) input.findViewById(R.id.activity_fuel_input_fuel_number)).setText("50");
        ((TextView) input.findViewById(R.id.activity_fuel_input_distance)).setText("120");
        tap(input, R.id.activity_fuel_input_submit);   // no date yet
        // sent is used here instead of last, because last throws after 10 s when no request has
        // arrived.
        assertTrue(sent(server, "FuelManager/AppCreateAndEdit").isEmpty());
        ((TextView) input.findViewById(R.id.activity_fuel_input_distance)).setText("");
        ((TextView) input.findViewById(R.id.activity_fuel_input_time)).setText("2024-03-06 08:00");
        tap(input, R.id.activity_fuel_input_submit);
        // A cleared distance still goes out, as "0.00".
        assertEquals("0.00", last(server, "FuelManager/AppCreateAndEdit").params.get("Mileage"));
    }

    @Test
    public void fuelInputSendsNothingForAZeroAmount() throws Exception {
        server = signedIn();
        FuelManagerActivity list = Screens.open(FuelManagerActivity.class, new Intent());
        assertTrue(shows(list, "08"));
        tap(list, R.id.fuel_manager_list_fuel_input);
        FuelInputActivity input = follow(list, FuelInputActivity.class);
        ((TextView) input.findViewById(R.id.activity_fuel_input_time)).setText("2024-03-06 08:00");
        ((TextView) input.findViewById(R.id.activity_fuel_input_fuel_number)).setText("50");
        ((TextView) input.findViewById(R.id.activity_fuel_input_fuel_number)).setText("0");
        tap(input, R.id.activity_fuel_input_submit);
        assertTrue(sent(server, "FuelManager/AppCreateAndEdit").isEmpty());
        // The refused amount also leaves the screen open.
        assertFalse(input.isFinishing());
    }

    @Test
    public void pickerRefusesATimeLaterThanNowWhenAskedTo() throws Exception {
        server = signedIn();
        // The isAfterCurrent extra asks the picker to reject times later than now.
        DateTimePickerActivity picker = Screens.open(DateTimePickerActivity.class, new Intent().putExtra("isAfterCurrent", true));
        // The picker view is the container's first child, and its first child is the year
        // NumberPicker.
        DateTimeMinutePicker view = (DateTimeMinutePicker) ((ViewGroup) picker.findViewById(R.id.date_time_picker_container)).getChildAt(0);
        NumberPicker year = (NumberPicker) view.getChildAt(0);
        year.setValue(year.getValue() + 1);
        // NumberPicker.setValue does not call the change listener, so onValueChange is invoked by
        // hand with the old and new year for the view to record the move.
        view.onValueChange(year, year.getValue() - 1, year.getValue());
        tap(picker, R.id.btn_confirm);
        // The screen staying open shows that the confirm was refused.
        assertFalse(picker.isFinishing());
    }

    @Test
    public void fuelStatisticsTotalsTheMonthAndAsksForThePreviousMonth() throws Exception {
        server = signedIn();
        FuelStatisticsActivity sst = Screens.open(FuelStatisticsActivity.class, new Intent());
        Calendar month = Calendar.getInstance();
        // StartDate is the year and the month number without padding, e.g. March 2024 gives
        // "2024-3".
        assertEquals(month.get(Calendar.YEAR) + "-" + (month.get(Calendar.MONTH) + 1), last(server, "FuelManager/GetFuelStatics").params.get("StartDate"));
        assertTrue(shows(sst, "675.00"));

        tap(sst, R.id.pre_date_view);
        // Calendar.add crosses year boundaries, so January 2024 steps back to "2023-12".
        month.add(Calendar.MONTH, -1);
        // The second request to the path is the one for the previous month.
        assertEquals(month.get(Calendar.YEAR) + "-" + (month.get(Calendar.MONTH) + 1), nth(server, "FuelManager/GetFuelStatics", 2).params.get("StartDate"));
    }

    @Test
    public void fuelStatisticsShowTheMonthAgainAfterTheScreenIsRecreated() throws Exception {
        server = signedIn();
        // Built with an ActivityController instead of Screens.open so the activity can be
        // recreated.
        ActivityController<FuelStatisticsActivity> sst = Robolectric.buildActivity(FuelStatisticsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FuelStatisticsActivity.class)).setup();
        // Lets the first load finish before the activity is recreated.
        Screens.settle(30);
        sst.recreate();
        assertTrue(shows(sst.get(), "675.00"));
    }
}
