/*
 * Drives the order query, order statistics and category statistics screens under Robolectric
 * against a StandInServer, checking the request parameters each screen sends and what it shows or
 * starts next. Each test gets a server in setUp and signs in to the company before any screen
 * opens. tearDown stops the server. Navigation is checked by reading the next started Intent from
 * the screen's shadow. Where the flow goes on, the test opens the target screen with that same
 * Intent, so the extras passed between screens are exercised from end to end.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tj.proj.org.aprojectenterprise.activity.menus.Menus2Support.last;
import static tj.proj.org.aprojectenterprise.activity.menus.Menus2Support.signInToCompany;
import static tj.proj.org.aprojectenterprise.activity.menus.Menus2Support.tap;
import static tj.proj.org.aprojectenterprise.activity.menus.Menus2Support.tapRow;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.server.StandInServer;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.Screens;

/** Order query and order statistics screens, reached from the applications tab and from each other. */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {
    /**
     * Obtained anew in each setUp and stopped in tearDown; tests queue replies on it and read back
     * the requests it received.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.server();
        // Runs before any screen opens, so every screen in these tests starts signed in to the
        // company whose id is asserted as CompanyId 1 below.
        signInToCompany();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void orderQueryListsTheCompanyOrdersAndOpensTheTappedOne() throws Exception {
        // ACTIVITY_TYPE_CHECK selects the plain query mode; opening the screen is enough to send
        // the first list request, which is read back next.
        OrderCheckActivity screen = Screens.open(OrderCheckActivity.class,
                new Intent().putExtra("ActivityType", OrderCheckActivity.ACTIVITY_TYPE_CHECK));
        Map<String, String> sent = last(server, "Order/GetAppOrdersList").params;
        assertEquals("1", sent.get("CompanyId"));
        // With no filter chosen the query sends State 0 and DaysBefore -1; the statistics flow
        // below turns DaysBefore into 1 for today's orders.
        assertEquals("0", sent.get("State"));
        assertEquals("-1", sent.get("DaysBefore"));
        List<String> texts = Screens.texts(screen);
        assertTrue(texts.toString(), texts.contains("O20240305001") && texts.contains("河东商业广场"));

        // Tapping the second order's row starts the mortar-order verification screen, carrying
        // that row's id 502 as orderId and ActivityType 3.
        tapRow(screen, "O20240305002");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(VerifyMortarOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(502, next.getIntExtra("orderId", 0));
        assertEquals(3, next.getIntExtra("ActivityType", 0));
    }

    @Test
    public void statisticsShowCountsAndChartsAndOpenTheListsBehindThem() throws Exception {
        // Opened with an empty Intent, so the counts and chart pages asserted next come only from
        // the server's default replies.
        OrderStatisticsActivity screen = Screens.open(OrderStatisticsActivity.class, new Intent());
        assertEquals("6", text(screen, R.id.order_sst_today_category));
        assertEquals("4", text(screen, R.id.order_sst_tomorrow_category));
        assertEquals("58", text(screen, R.id.order_sst_month_category));
        // The default date statistics reply yields two chart pages; the failure test below shows
        // that a one-element reply yields one page.
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.order_sst_view_pager)).getAdapter().getCount());

        // Each count tile maps to a fixed Category number: today opens the order list with 1, and
        // sales opens the category statistics with 3.
        tap(screen.findViewById(R.id.order_sst_today_category));
        Intent today = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderCheckActivity.class.getName(), today.getComponent().getClassName());
        assertEquals(1, today.getIntExtra("Category", 0));
        tap(screen.findViewById(R.id.order_sst_sales_category));
        Intent sales = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderStatisticsCategoryActivity.class.getName(), sales.getComponent().getClassName());
        assertEquals(3, sales.getIntExtra("Category", 0));

        // today's orders: the day filter is sent and the filter menu is hidden
        OrderCheckActivity list = Screens.open(OrderCheckActivity.class, today);
        // Category 1 from the statistics becomes DaysBefore 1 in the list request, compared with
        // -1 in the plain query above.
        assertEquals("1", last(server, "Order/GetAppOrdersList").params.get("DaysBefore"));
        assertEquals(View.GONE, list.findViewById(R.id.order_fragment_dropdown_menu).getVisibility());
        assertTrue(Screens.texts(list).contains("O20240305001"));
    }

    @Test
    public void anOrderOfTheStatisticsOpensReadOnlyWithoutVerdictButtonsOrEmptyReviewRows() throws Exception {
        // Reaches the order through the statistics chain, so each Intent is produced by the screen
        // before it rather than built by the test.
        OrderStatisticsActivity statistics = Screens.open(OrderStatisticsActivity.class, new Intent());
        tap(statistics.findViewById(R.id.order_sst_today_category));
        OrderCheckActivity list = Screens.open(OrderCheckActivity.class, shadowOf(statistics).getNextStartedActivity());
        tapRow(list, "O20240305001");
        Intent next = shadowOf(list).getNextStartedActivity();
        // The default of -1 makes a missing extra fail this check instead of matching a zero
        // value.
        assertEquals(VerifyOrderActivity.ACTIVITY_TYPE_DETAIL, next.getIntExtra("ActivityType", -1));
        List<String> texts = Screens.texts(Screens.open(VerifyOrderActivity.class, next));
        assertTrue(texts.toString(), texts.contains("天成建筑工程有限公司"));
        // Each verdict button label and each empty review label is checked on its own, and the
        // failure message lists every text shown.
        for (String hidden : new String[]{"通过", "不通过", "人员：", "意见：", "时间："}) {
            assertFalse(texts.toString(), texts.contains(hidden));
        }
    }

    @Test
    public void aRowOfTheProjectStatisticsOpensTheOrdersOfThatProject() throws Exception {
        OrderStatisticsActivity statistics = Screens.open(OrderStatisticsActivity.class, new Intent());
        // The project tile opens the per-project category statistics, whose rows carry each
        // project's id on to the order list.
        tap(statistics.findViewById(R.id.order_sst_project_category));
        OrderStatisticsCategoryActivity projects = Screens.open(OrderStatisticsCategoryActivity.class,
                shadowOf(statistics).getNextStartedActivity());
        tapRow(projects, "滨海新区住宅楼");
        Intent next = shadowOf(projects).getNextStartedActivity();
        assertEquals(OrderCheckActivity.class.getName(), next.getComponent().getClassName());
        OrderCheckActivity list = Screens.open(OrderCheckActivity.class, next);
        // The tapped project's id reaches the list request as ProjectId 11.
        assertEquals("11", last(server, "Order/GetAppOrdersList").params.get("ProjectId"));
        assertTrue(Screens.texts(list).contains("O20240305001"));
    }

    @Test
    public void chartFailureShowsTheMessageAndATapLoadsAgain() throws Exception {
        // Stat 0 with a Msg marks a failed reply; the screen puts that message in the refresh view
        // and keeps the loading view visible.
        server.reply("Order/GetAppOrderStatisticalByDate", "{\"Stat\":0,\"Msg\":\"统计失败\",\"OpCode\":0,\"Data\":null}");
        OrderStatisticsActivity screen = Screens.open(OrderStatisticsActivity.class, new Intent());
        assertEquals("统计失败", text(screen, R.id.refresh_textView));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.order_sst_view_loading_view).getVisibility());

        // Queued before the tap, so the reload triggered by the refresh view receives this
        // successful one-element reply.
        server.reply("Order/GetAppOrderStatisticalByDate", "{\"Stat\":1,\"Msg\":\"\",\"OpCode\":0,\"Data\":"
                + "[{\"StartDate\":\"2024-03-04T00:00:00\",\"Charts\":[{\"Volume\":12,\"SignVolume\":10}]}]}");
        tap(screen.findViewById(R.id.refresh_textView));
        // Lets the reload complete before visibility and page count are read.
        Screens.settle(10);
        assertEquals(View.GONE, screen.findViewById(R.id.order_sst_view_loading_view).getVisibility());
        // One element in Data gives one chart page, and the loading view is gone once data is
        // shown.
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.order_sst_view_pager)).getAdapter().getCount());
    }

    @Test
    public void categoryStatisticsAskForTheChosenCategory() throws Exception {
        OrderStatisticsCategoryActivity screen = Screens.open(OrderStatisticsCategoryActivity.class,
                new Intent().putExtra("Category", 2));
        // The Category extra is sent unchanged as the Type parameter, 2 in this case.
        assertEquals("2", last(server, "Order/GetAppOrderStatistical").params.get("Type"));
        assertTrue(Screens.texts(screen).toString(), Screens.texts(screen).contains("C30"));
    }

    @Test
    public void monthStatisticsListSalesmenOfTheMonth() throws Exception {
        OrderStatisticsActivity2 screen = Screens.open(OrderStatisticsActivity2.class, new Intent());
        Map<String, String> sent = last(server, "Order/GetOrderCountBySalesmanAndMonth").params;
        // StartTime is the current month formatted as yyyy-MM, so the expected value is computed
        // from the clock in the same format.
        assertEquals(new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date()), sent.get("StartTime"));
        List<String> texts = Screens.texts(screen);
        assertTrue(texts.toString(), texts.contains("刘洋") && texts.contains("陈静"));
    }

    /**
     * Reads a TextView's text by id; the cast fails if the id names some other kind of view.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }
}
