/*
 * Follows the commission statistics and distribution statistics screens from list to detail to
 * per-driver lists, plus the company distribution query with its state filter. As in the staff
 * tests, each test gets a signed-in server from signedIn(), and the @After method stops it when it
 * was set. Month parameters are compared with thisMonth(), which gives the year and month without
 * zero padding, while the screens show the month padded. Rows and buttons are tapped, the opened
 * screen is reached with follow, and its first request is read back.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tj.proj.org.aprojectenterprise.activity.menus.Menus1Support.follow;
import static tj.proj.org.aprojectenterprise.activity.menus.Menus1Support.last;
import static tj.proj.org.aprojectenterprise.activity.menus.Menus1Support.nth;
import static tj.proj.org.aprojectenterprise.activity.menus.Menus1Support.shows;
import static tj.proj.org.aprojectenterprise.activity.menus.Menus1Support.waitFor;
import static tj.proj.org.aprojectenterprise.activity.menus.Menus1Support.signedIn;
import static tj.proj.org.aprojectenterprise.activity.menus.Menus1Support.tap;
import static tj.proj.org.aprojectenterprise.activity.menus.Menus1Support.tapRow;

import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import standin.server.StandInServer;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.Screens;
import tj.proj.org.aprojectenterprise.activity.distribution.DistributionDetailActivity;
import tj.proj.org.aprojectenterprise.activity.distribution.FinishedDistributionActivity;

/** 提成统计 (list, detail, 提成查询), 配送统计 (list, detail, a driver's deliveries), 配送查询. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsScreensTest {

    /**
     * Set by each test from signedIn(); it stays null if a test fails before that, which the stop
     * method checks for.
     */
    private StandInServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    /**
     * Builds the month in the form the screens send: Calendar.MONTH is zero-based, hence the +1,
     * and there is no padding, so month index 2 gives year-3.
     */
    private static String thisMonth() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1);
    }

    @Test
    public void commissionListDetailAndCheckFollowTheTappedDriver() throws Exception {
        server = signedIn();
        CommissionStatisticsActivity list = Screens.open(CommissionStatisticsActivity.class, new Intent());
        // The row shows trips and volume as 12/96.0 and the commission 860.5.
        assertTrue(shows(list, "王强", "12/96.0", "860.5", "赵军"));
        assertEquals(thisMonth(), last(server, "Driver/GetAppCommission").params.get("Time"));

        tapRow(list, 0);
        CommissionStatisticsDetailActivity detail = follow(list, CommissionStatisticsDetailActivity.class);
        StandInServer.Request request = last(server, "Distribution/GetCommissionCountByDriver");
        assertEquals("11", request.params.get("DriverId"));
        // The detail asks by the current year, not by month.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), request.params.get("Year"));
        // the year's total is the sum of the twelve months the server gave
        assertTrue(shows(detail, "王强", "860.0"));

        tap(detail, R.id.commission_detail_check_btn);
        CommissionCheckActivity check = follow(detail, CommissionCheckActivity.class);
        assertEquals("11", last(server, "Distribution/GetCommissionListByDriverId").params.get("DriverId"));
        // Each record shows its code, its time to the minute, its volume and its commission.
        assertTrue(shows(check, "PS20240301001", "2024-03-01 10:20", "72.0", "64.5"));
    }

    @Test
    public void distributionStatisticsLeadToTheDriversDeliveriesAndADeliveryDetail() throws Exception {
        server = signedIn();
        CompanyDistributionStatisticsActivity list = Screens.open(CompanyDistributionStatisticsActivity.class, new Intent());
        assertTrue(shows(list, "王强", "96.0", "88.0", "赵军"));

        tapRow(list, 0);
        CompanyDistributionStatisticsDetailActivity detail = follow(list, CompanyDistributionStatisticsDetailActivity.class);
        // This request sends the driver id as Id, while the deliveries request below sends it as
        // DriverId.
        assertEquals("11", last(server, "Distribution/GetDistributionCountDetail").params.get("Id"));
        // volume and signed volume summed over the months
        assertTrue(shows(detail, "96.00", "88.00"));

        tap(detail, R.id.distribution_detail_check_btn);
        DistributionListByDriverActivity deliveries = follow(detail, DistributionListByDriverActivity.class);
        StandInServer.Request request = last(server, "Distribution/GetDistributionListByDriverId");
        assertEquals("11", request.params.get("DriverId"));
        // Deliveries are asked for the current month in the unpadded form.
        assertEquals(thisMonth(), request.params.get("Time"));
        assertTrue(shows(deliveries, "PS20240301001", "PS20240301007"));

        // a signed delivery opens the finished view, an unsigned one the detail view
        tapRow(deliveries, 0);
        Intent next = shadowOf(deliveries).getNextStartedActivity();
        assertEquals(FinishedDistributionActivity.class.getName(), next.getComponent().getClassName());
        // The finished view gets isFromDtbCheck set to true when opened from this list.
        assertTrue(next.getBooleanExtra("isFromDtbCheck", false));
        tapRow(deliveries, 1);
        assertEquals(DistributionDetailActivity.class.getName(), shadowOf(deliveries).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void monthArrowsAskForTheNeighbouringMonthUnpadded() throws Exception {
        server = signedIn();
        CompanyDistributionStatisticsActivity list = Screens.open(CompanyDistributionStatisticsActivity.class, new Intent());
        // The previous-month arrow sends a second request; Calendar.add takes January back to
        // December of the year before.
        tap(list, R.id.pre_date_view);
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -1);
        int m = month.get(Calendar.MONTH) + 1;
        // The request carries the earlier month unpadded and restarts at PageNumber 1, while the
        // header shows the year and the zero-padded month.
        assertEquals(month.get(Calendar.YEAR) + "-" + m, nth(server, "Distribution/GetAppDistributionCountList", 2).params.get("Time"));
        assertEquals("1", nth(server, "Distribution/GetAppDistributionCountList", 2).params.get("PageNumber"));
        assertTrue(shows(list, month.get(Calendar.YEAR) + "年", (m < 10 ? "0" + m : "" + m) + "月"));
    }

    @Test
    public void distributionCheckListsTheCompanysDeliveriesAndFiltersByState() throws Exception {
        server = signedIn();
        DistributionCheckActivity check = Screens.open(DistributionCheckActivity.class, new Intent());
        assertTrue(shows(check, "PS20240305002", "滨河花园二期", "已签收", "PS20240305009", "科技园综合楼"));
        // The company query sends the signed-in CompanyId 1.
        assertEquals("1", last(server, "Distribution/GetCompanyIdDistributionsMongo").params.get("CompanyId"));

        tap(check, R.id.dropdwon_menu_city_tab);
        ListView states = check.findViewById(R.id.dropdwon_menu_item_listview);
        // Choosing position 2 of the state menu sends State 2, and the rows then show the finished
        // state label.
        states.performItemClick(states.getChildAt(2), 2, 2);
        Screens.settle(20);
        assertEquals("2", nth(server, "Distribution/GetCompanyIdDistributionsMongo", 2).params.get("State"));
        assertTrue(shows(check, "已完成"));

        // The first row opens the finished delivery view.
        tapRow(check, 0);
        assertEquals(FinishedDistributionActivity.class.getName(),
                shadowOf(check).getNextStartedActivity().getComponent().getClassName());
    }
}
