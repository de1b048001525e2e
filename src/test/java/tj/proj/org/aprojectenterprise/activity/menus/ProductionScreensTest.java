/*
 * Exercises the production mission, plan, statistics and vehicle control screens and the driver's
 * own mission list, each opened under Robolectric against a StandInServer. Unlike the order tests,
 * setUp only obtains the server, and each test signs in itself, because the driver test must
 * replace the login reply before signing in. Tests check the parameters sent, the texts shown and
 * the Intents started. Date parameters are recomputed from the current clock in the format the
 * screen uses. Custom replies are queued with server.reply before the screen or tap that requests
 * them.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tj.proj.org.aprojectenterprise.activity.menus.Menus2Support.app;
import static tj.proj.org.aprojectenterprise.activity.menus.Menus2Support.last;
import static tj.proj.org.aprojectenterprise.activity.menus.Menus2Support.signInToCompany;
import static tj.proj.org.aprojectenterprise.activity.menus.Menus2Support.tap;
import static tj.proj.org.aprojectenterprise.activity.menus.Menus2Support.tapRow;

import android.Manifest;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.server.StandInServer;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.Screens;
import tj.proj.org.aprojectenterprise.activity.map.MissionNavigationActivity;
import tj.proj.org.aprojectenterprise.entitys.MissionDetail;

/** Production query, plan and statistics (applications tab) and the driver's missions. */
@RunWith(RobolectricTestRunner.class)
public class ProductionScreensTest {
    /**
     * Obtained anew in each setUp and stopped in tearDown; replies are queued on it and the
     * requests it received are read back.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void missionsShowTheDayTotalsAndATappedOrderShowsItsTrucks() throws Exception {
        signInToCompany();
        ProductionMissionActivity screen = Screens.open(ProductionMissionActivity.class, new Intent());
        // The mission list asks for today's tasks, so the expected Date is formatted from the
        // clock as yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()),
                last(server, "Dispatch/GetAppLastTaskList").params.get("Date"));
        // startsWith accepts any unit text after the number: the dispatched total 96.0 and the
        // ordered total 150.0 come from the default reply.
        assertTrue(text(screen, R.id.tv_dis_volume).startsWith("96.0"));
        assertTrue(text(screen, R.id.tv_order_volume).startsWith("150.0"));

        tapRow(screen, "O20240305001");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductionMissionDtbActivity.class.getName(), next.getComponent().getClassName());
        ProductionMissionDtbActivity trucks = Screens.open(ProductionMissionDtbActivity.class, next);
        // The tapped order's code travels through the Intent and is sent as Code when the truck
        // list loads.
        assertEquals("O20240305001", last(server, "Dispatch/GetAppDistributionsByOrderCode").params.get("Code"));
        List<String> texts = Screens.texts(trucks);
        // The truck screen lists each truck's number and its driver from the distribution reply.
        assertTrue(texts.toString(), texts.contains("08") && texts.contains("张明"));
    }

    @Test
    public void planListsTheDayOrdersAndOpensTheTappedOne() throws Exception {
        signInToCompany();
        ProductionPlanActivity screen = Screens.open(ProductionPlanActivity.class, new Intent());
        List<String> texts = Screens.texts(screen);
        // The plan footer sums the day's volume into a single total line.
        assertTrue(texts.toString(), texts.contains("O20240305001") && texts.contains("总计: 150.0m³"));
        tapRow(screen, "O20240305001");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(VerifyOrderActivity.class.getName(), next.getComponent().getClassName());
        // Under the default reply the row opens the concrete-order verification screen with
        // ActivityType 2; the pump truck test below shows OrderType 3 routing elsewhere.
        assertEquals(501, next.getIntExtra("orderId", 0));
        assertEquals(2, next.getIntExtra("ActivityType", 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a device
    public void statisticsAskForTheMonthByProjectThenBySalesman() throws Exception {
        signInToCompany();
        // Opening the screen sends the first monthly totals request, which is read back next.
        ProductionStaticsActivity screen = Screens.open(ProductionStaticsActivity.class, new Intent());
        StandInServer.Request sent = last(server, "Dispatch/GetMonthTotalNew");
        // Type 1 asks for the month grouped by project, and Time is the first day of the current
        // month, built as yyyy-MM plus -01.
        assertEquals("1", sent.params.get("Type"));
        assertEquals(new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date()) + "-01", sent.params.get("Time"));
        assertTrue(Screens.texts(screen).contains("滨海新区住宅楼"));
        // the title stays clear of the month and its icon
        assertTrue(screen.findViewById(R.id.toolbar_title_view).getRight() <= screen.findViewById(R.id.icon_menu_view).getLeft());

        // The salesman tab sends the request again with Type 2; settle lets that request finish
        // before it is read.
        tap(screen.findViewById(R.id.tv_menu_salesman));
        Screens.settle(20);
        assertEquals("2", last(server, "Dispatch/GetMonthTotalNew").params.get("Type"));
    }

    @Test
    public void vehicleControlColoursExactlyTheDeliveredVolume() throws Exception {
        signInToCompany();
        // The delivered volume is wrapped in a ForegroundColorSpan.
        VehicleControlActivity screen = Screens.open(VehicleControlActivity.class, new Intent());
        Spanned text = (Spanned) ((TextView) screen.findViewById(R.id.order_distribute_volume)).getText();
        // Only the first span is taken, so its start and end must cover exactly 24.0 and leave the
        // text around it uncoloured.
        ForegroundColorSpan red = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals("24.0", text.subSequence(text.getSpanStart(red), text.getSpanEnd(red)).toString());
    }

    @Test
    public void statisticsRankTabShowsItsRows() throws Exception {
        signInToCompany();
        ProductionStaticsActivity screen = Screens.open(ProductionStaticsActivity.class, new Intent());
        // Queued after the first load, so only the rank tab's request gets this reply; its single
        // row C40 is checked below.
        server.reply("Dispatch/GetMonthTotalNew", "{\"Stat\":1,\"Msg\":\"\",\"OpCode\":0,\"Data\":{\"TotalVolume\":60.0,"
                + "\"TotalOrderVolume\":80.0,\"Production\":[{\"ProjectName\":\"C40\",\"OrderVolume\":80.0,\"Volume\":60.0}]}}");
        tap(screen.findViewById(R.id.tv_menu_rank));
        Screens.settle(20);
        // The rank tab sends Type 3, after project 1 and salesman 2.
        assertEquals("3", last(server, "Dispatch/GetMonthTotalNew").params.get("Type"));
        assertTrue(Screens.texts(screen).toString(), Screens.texts(screen).contains("C40"));
    }

    @Test
    public void planOpensAPumpTruckOrderWithItsPlanRemarkAndCallsItsContact() throws Exception {
        signInToCompany();
        // OrderType 3 in this reply makes the plan row open the pump truck verification screen
        // instead of the concrete one.
        server.reply("Order/GetAppProductionOrder", "{\"Stat\":1,\"Msg\":\"\",\"OpCode\":0,\"total\":1,\"Data\":[{\"Id\":401,"
                + "\"OrderType\":3,\"SumNumber\":\"120\",\"Code\":\"BC20240305001\",\"ProductionTime\":\"2024-03-06T08:00:00\","
                + "\"ProjectName\":\"滨海新区住宅楼\",\"Number\":120.0,\"TimeMode\":0}]}");
        ProductionPlanActivity plan = Screens.open(ProductionPlanActivity.class, new Intent());
        tapRow(plan, "BC20240305001");
        Intent next = shadowOf(plan).getNextStartedActivity();
        assertEquals(VerifyPumperOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(401, next.getIntExtra("orderId", 0));
        VerifyPumperOrderActivity pump = Screens.open(VerifyPumperOrderActivity.class, next);
        // The pump order screen shows the production plan remark section.
        assertTrue(Screens.texts(pump).toString(), Screens.texts(pump).contains("生产计划备注"));

        // The permission is granted beforehand, so confirming the call leads straight to an
        // ACTION_CALL Intent instead of a permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(pump.findViewById(R.id.verify_order_contact_tel));
        // Tapping the contact phone opens a confirmation dialog, and the call starts only after
        // its confirm button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Intent call = shadowOf(pump).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());
    }

    @Test
    public void aProjectOfTheStatisticsShowsItsRanksAndARankItsOrders() throws Exception {
        signInToCompany();
        ProductionStaticsActivity statics = Screens.open(ProductionStaticsActivity.class, new Intent());
        // The project row starts the statistics detail screen with that project's id.
        tapRow(statics, "滨海新区住宅楼");
        Intent next = shadowOf(statics).getNextStartedActivity();
        assertEquals(StatisticsDetailActivity.class.getName(), next.getComponent().getClassName());
        StatisticsDetailActivity project = Screens.open(StatisticsDetailActivity.class, next);
        String month = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date());
        // The detail sends ProjectId 11 and the month as yyyy-MM without a day, unlike the -01
        // Time of the monthly totals request.
        assertEquals("11", last(server, "Project/GetOrderStatisticalByProjectDetailMongo").params.get("ProjectId"));
        assertEquals(month, last(server, "Project/GetOrderStatisticalByProjectDetailMongo").params.get("Month"));
        // The detail lists the project name, its rank and that rank's volume.
        assertTrue(Screens.texts(project).toString(), Screens.texts(project).containsAll(java.util.Arrays.asList("滨海新区住宅楼", "C30", "160.0")));

        // The rank row forwards project, rank and month together, and all three are sent with the
        // per-order request.
        tapRow(project, "C30");
        next = shadowOf(project).getNextStartedActivity();
        assertEquals(ProjectOrderStatisticsActivity.class.getName(), next.getComponent().getClassName());
        ProjectOrderStatisticsActivity orders = Screens.open(ProjectOrderStatisticsActivity.class, next);
        java.util.Map<String, String> sent = last(server, "Project/GetOrderStatisticalByProjectOrder").params;
        assertEquals("11", sent.get("ProjectId"));
        assertEquals("C30", sent.get("Rank"));
        assertEquals(month, sent.get("Month"));
        assertTrue(Screens.texts(orders).contains("O20240305001"));
    }

    @Test
    public void driverMissionsListAndOpenNavigation() throws Exception {
        // Replacing the login reply before sign-in is what separates this test from the next one,
        // where the default login makes the mission screen close.
        server.reply("NonAuth/Login", Menus2Support.loginReply(1));
        signInToCompany();
        MyMissionActivity screen = Screens.open(MyMissionActivity.class, new Intent());
        // The mission list asks by the signed-in user's id, 1001.
        assertEquals("1001", last(server, "Dispatch/GetDistributionByUserId").params.get("UserId"));
        assertTrue(Screens.texts(screen).contains("河东商业广场"));
        tapRow(screen, "河东商业广场");
        assertEquals(MissionNavigationActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The tapped mission reaches the navigation screen through the app's temporary data under
        // the key mission, not through the Intent.
        assertEquals("D20240305002", ((MissionDetail) app().getTempData("mission")).getCode());
    }

    @Test
    public void missionsAreClosedToNonDrivers() throws Exception {
        signInToCompany();
        MyMissionActivity screen = Screens.open(MyMissionActivity.class, new Intent());
        // With the default login the screen finishes at once and never sends its request, so last
        // finds none.
        assertTrue(screen.isFinishing());
        assertNull(last(server, "Dispatch/GetDistributionByUserId"));
    }

    /**
     * Reads a TextView's text by id; the cast fails if the id names some other kind of view.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
