/*
 * Exercises the screens that the applications tab opens, against a per-test server. Each test
 * signs in, usually sets the current company to 1, opens an activity through Screens.open and taps
 * through it. It then checks both the texts on screen and the requests the server recorded. sent()
 * filters those recorded requests by path. tapRow walks up the view tree to the view that takes
 * the click, and confirmDialog walks down to the dialog's text field. Tests that need other data
 * override a path with server.reply before opening the screen, and they pass activity results
 * between screens with receiveResult.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;
import tj.proj.org.aprojectenterprise.adapter.VerifyOrderAdapter;
import tj.proj.org.aprojectenterprise.AProjectApplication;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.Screens;
import tj.proj.org.aprojectenterprise.activity.map.VehicleWarningLocationsActivity;
import tj.proj.org.aprojectenterprise.entitys.LocationData;

/** Order verification, vehicle queue, vehicle warnings and suggestions, as the applications tab opens them. */
@RunWith(RobolectricTestRunner.class)
public class Menus3ScreensTest {

    /**
     * Recorded requests on this server are what most assertions read; a new one is made in each
     * setUp.
     */
    private StandInServer server;
    private AProjectApplication app;

    @Before
    public void setUp() throws Exception {
        server = Screens.server();
        app = (AProjectApplication) RuntimeEnvironment.getApplication();
        // These tests open screens directly, so the width that the splash screen would store is
        // set here by hand.
        app.setScreenWidth(1080); // as the welcome screen does
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Signs in and picks the data files' company, as the user does on the mine tab. */
    private void signInToCompany() throws Exception {
        Screens.signIn();
        // Company index 1 is what makes the requests below carry CompanyId "1".
        app.getMyself().setCurCompanyI(1);
    }

    /**
     * Keeps the server's order of requests, so get(0) is the first call to a path and get(1) the
     * second.
     */
    private List<StandInServer.Request> sent(String path) {
        List<StandInServer.Request> found = new ArrayList<>();
        for (StandInServer.Request r : server.requests()) {
            if (r.path.equals(path)) found.add(r);
        }
        return found;
    }

    /** Taps the part of a list row that shows the text and takes taps. */
    private static void tapRow(Activity activity, String text) {
        // Screens.find gives the view showing the text, often an inner TextView. The loop then
        // climbs parents until one has a click listener.
        View view = Screens.find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    /**
     * Depth-first over the view tree, returning the first EditText found in child order, or null
     * when there is none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Types the opinion into the shown dialog and confirms it. */
    private static void confirmDialog(String opinion) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The text field is found by type within the dialog's decor view, so the helper suits any
        // dialog with one input.
        editText(dialog.getWindow().getDecorView()).setText(opinion);
        dialog.findViewById(R.id.btn_confirm).performClick();
        // Ten settle rounds let the verdict request go out and its reply be handled before the
        // caller asserts.
        Screens.settle(10);
    }

    @Test
    public void verifyOrderList_showsOrders_andPassingOneSendsTheVerdict() throws Exception {
        signInToCompany();
        VerifyOrderListActivity list = Screens.open(VerifyOrderListActivity.class, new Intent());
        List<String> texts = Screens.texts(list);
        assertTrue(texts.toString(), texts.contains("滨海新区住宅楼") && texts.contains("南开区商业广场"));
        // The list request is sent with the current company's id.
        assertEquals("1", sent("OrderApproval/GetList").get(0).params.get("CompanyId"));

        tapRow(list, "滨海新区住宅楼");
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(VerifyOrderActivity.class.getName(), next.getComponent().getClassName());
        // Order 301 is the first row's id in the server's data. ActivityType tells the review
        // screen to open in verify mode.
        assertEquals(301, next.getIntExtra("orderId", -1));
        assertEquals(VerifyOrderActivity.ACTIVITY_TYPE_VERIFY, next.getIntExtra("ActivityType", -1));

        VerifyOrderActivity verify = Screens.open(VerifyOrderActivity.class, next);
        assertTrue(Screens.texts(verify).contains("天成建筑工程有限公司"));
        verify.findViewById(R.id.verify_order_pass_btn).performClick();
        confirmDialog("按时生产");
        // The screen finishes only once the verdict's reply has been handled, so the test waits
        // for that rather than a fixed count.
        Screens.settleUntil(verify::isFinishing);
        StandInServer.Request r = sent("OrderApproval/OrderExamine").get(0);
        assertEquals("301", r.params.get("Id"));
        assertEquals("true", r.params.get("IsAgree"));
        assertEquals("按时生产", r.params.get("AuditOpinion"));
        assertTrue(verify.isFinishing());
        // RESULT_OK is what the list acts on after a review, as the load-more test feeds it back.
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
    }

    /**
     * getDeclaredField searches only the object's own class, so the named field must be declared
     * on the activity class itself and not inherited.
     */
    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** A page of the list of orders awaiting review: orders first to last, 20 in all. */
    private static String verifyPage(int first, int last) {
        StringBuilder rows = new StringBuilder();
        for (int id = first; id <= last; id++) {
            rows.append(rows.length() == 0 ? "" : ",").append("{\"Id\":").append(id).append(",\"OrderType\":1,\"Code\":\"C").append(id)
                    .append("\",\"ProjectName\":\"工程").append(id).append("\",\"ProductionTime\":\"2024-03-06T08:00:00\",\"TimeMode\":0,\"State\":20}");
        }
        // total stays 20 whatever the rows, so after 15 shown rows the list still expects five
        // more and will load again.
        return "{\"Stat\":1,\"Msg\":\"\",\"OpCode\":0,\"total\":20,\"Data\":[" + rows + "]}";
    }

    @Test
    public void verifyOrderList_aLoadMoreAfterAReviewShowsTheOrdersThatMovedUp() throws Exception {
        signInToCompany();
        // The first page holds orders 1 to 15 of the 20.
        server.reply("OrderApproval/GetList", verifyPage(1, 15));
        VerifyOrderListActivity list = Screens.open(VerifyOrderListActivity.class, new Intent());
        tapRow(list, "工程1");
        // Hands RESULT_OK from the review straight back to the list; the review screen itself is
        // never run here.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        // Order 1 left the server's list: its first page now holds orders 2 to 16, its second 17 to 20.
        server.reply("OrderApproval/GetList", verifyPage(2, 16));
        // Scrolling to the last row is what makes the list load more.
        RecyclerView rows = (RecyclerView) field(list, "mXRecyclerView");
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        Screens.settleUntil(() -> sent("OrderApproval/GetList").size() == 2);
        // The load after the review is checked to ask with PageNumber 1.
        assertEquals("1", sent("OrderApproval/GetList").get(1).params.get("PageNumber"));
        Screens.settle(5);
        VerifyOrderAdapter shown = (VerifyOrderAdapter) field(list, "adapter");
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < shown.getItemCount(); i++) ids.add(shown.getItem(i).getId());
        // Exactly 2 to 16 must show: order 1 is gone and none of 2 to 16 appears twice.
        assertEquals(java.util.stream.IntStream.rangeClosed(2, 16).boxed().collect(java.util.stream.Collectors.toList()), ids);
    }

    @Test
    public void verifyOrderList_aPumpTruckRowOpensItsReviewAndPassingSendsTheVerdict() throws Exception {
        signInToCompany();
        // OrderType 3 marks a pump-truck order, and the list routes its row to
        // VerifyPumperOrderActivity instead of VerifyOrderActivity.
        server.reply("OrderApproval/GetList", "{\"Stat\":1,\"Msg\":\"\",\"OpCode\":0,\"total\":1,\"Data\":[{\"Id\":401,"
                + "\"OrderType\":3,\"Code\":\"BC20240305001\",\"ProjectName\":\"滨海新区住宅楼\",\"ProductionTime\":\"2024-03-06T08:00:00\","
                + "\"TimeMode\":0,\"State\":20}]}");
        VerifyOrderListActivity list = Screens.open(VerifyOrderListActivity.class, new Intent());
        tapRow(list, "滨海新区住宅楼");
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(VerifyPumperOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(401, next.getIntExtra("orderId", -1));
        assertTrue(next.getBooleanExtra("isFromVerifyOrder", false));

        VerifyPumperOrderActivity pump = Screens.open(VerifyPumperOrderActivity.class, next);
        assertTrue(Screens.texts(pump).contains("37 米泵车"));
        // Passing here needs no opinion dialog: the request goes out directly and the screen then
        // finishes.
        Screens.tap(pump.findViewById(R.id.verify_order_pass_btn));
        Screens.settleUntil(pump::isFinishing);
        StandInServer.Request r = sent("PumpOrderApproval/PumpOrderExamine").get(0);
        assertEquals("401", r.params.get("Id"));
        assertEquals("true", r.params.get("IsAgree"));
        // The pump screen's own result is passed to the list, which then sets RESULT_OK for
        // whoever opened it.
        shadowOf(list).receiveResult(next, shadowOf(pump).getResultCode(), shadowOf(pump).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
    }

    @Test
    public void verifyOrder_notPassNeedsAReason() throws Exception {
        signInToCompany();
        VerifyOrderActivity verify = Screens.open(VerifyOrderActivity.class,
                new Intent().putExtra("orderId", 301).putExtra("ActivityType", VerifyOrderActivity.ACTIVITY_TYPE_VERIFY));
        verify.findViewById(R.id.verify_order_not_pass_btn).performClick();
        // An opinion of only spaces counts as empty. It produces a toast and sends no request, and
        // the screen stays open for another try.
        confirmDialog("  ");
        assertEquals("请填写不通过原因!", ShadowToast.getTextOfLatestToast());
        assertTrue(sent("OrderApproval/OrderExamine").isEmpty());

        verify.findViewById(R.id.verify_order_not_pass_btn).performClick();
        confirmDialog("方量有误");
        StandInServer.Request r = sent("OrderApproval/OrderExamine").get(0);
        assertEquals("false", r.params.get("IsAgree"));
        assertEquals("方量有误", r.params.get("AuditOpinion"));
    }

    @Test
    public void verifyOrder_alreadyVerifiedCountsAsDone() throws Exception {
        signInToCompany();
        // Stat 0 with OpCode 501 is a refusal, yet the screen treats it as done: it finishes with
        // RESULT_OK, so the list still refreshes.
        server.reply("OrderApproval/OrderExamine", "{\"Stat\":0,\"Msg\":\"订单已审核\",\"OpCode\":501,\"Data\":null}");
        VerifyOrderActivity verify = Screens.open(VerifyOrderActivity.class,
                new Intent().putExtra("orderId", 301).putExtra("ActivityType", VerifyOrderActivity.ACTIVITY_TYPE_VERIFY));
        verify.findViewById(R.id.verify_order_pass_btn).performClick();
        // An empty opinion is allowed when passing, unlike when refusing.
        confirmDialog("");
        assertTrue(verify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
    }

    @Test
    public void rejectedOrder_rejectSendsTheReason() throws Exception {
        signInToCompany();
        // Starts from the data file's reply for Order/GetOrderById and changes only the order's
        // State, to 30.
        String detail = new String(Files.readAllBytes(new File("stubs/server-data/menus3.json").toPath()), StandardCharsets.UTF_8);
        JsonObject reply = JsonParser.parseString(detail).getAsJsonObject()
                .getAsJsonObject("Order/GetOrderById").getAsJsonObject("reply");
        reply.getAsJsonObject("Data").addProperty("State", 30);
        server.reply("Order/GetOrderById", reply.toString());
        VerifyOrderActivity order = Screens.open(VerifyOrderActivity.class,
                new Intent().putExtra("orderId", 301).putExtra("ActivityType", VerifyOrderActivity.ACTIVITY_TYPE_REJECT));
        // In reject mode the pass and not-pass group is hidden, leaving only the reject button.
        assertEquals(View.GONE, order.findViewById(R.id.verify_order_pass_group).getVisibility());
        order.findViewById(R.id.verify_order_reject_btn).performClick();
        confirmDialog("工地未准备好");
        StandInServer.Request r = sent("Order/AppReject").get(0);
        assertEquals("301", r.params.get("Id"));
        assertEquals("工地未准备好", r.params.get("AuditOpinion"));
        assertTrue(order.isFinishing());
    }

    /** Signs in as a driver of the company, standing at the given point. */
    private void signInAsDriverAt(double latitude, double longitude) throws Exception {
        // Sets IsDriver to 1 on the first company in the login reply, so the user signs in as one
        // of its drivers before the company is picked.
        String start = new String(Files.readAllBytes(new File("stubs/server-data/start.json").toPath()), StandardCharsets.UTF_8);
        JsonObject login = JsonParser.parseString(start).getAsJsonObject().getAsJsonObject("NonAuth/Login").getAsJsonObject("reply");
        login.getAsJsonObject("Data").getAsJsonArray("CompanyList").get(0).getAsJsonObject().addProperty("IsDriver", 1);
        server.reply("NonAuth/Login", login.toString());
        signInToCompany();
        LocationData here = new LocationData();
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // The position goes under location_data, where the queue's distance check finds it. At
        // 39.0852 the driver passes; 39.10 is about 0.015 degrees of latitude further, roughly 1.6
        // km, and is refused.
        app.addStableData("location_data", here);
    }

    @Test
    public void queue_showsLinesAndWaitingVehicles_andEnqueues() throws Exception {
        signInAsDriverAt(39.0852, 117.1995);
        QueueActivity queue = Screens.open(QueueActivity.class, new Intent());
        List<String> texts = Screens.texts(queue);
        // The stopped line's text is split into 暂 and 停, so each is shown as a separate text.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("1号线", "14", "2号线", "暂", "停", "12", "13")));
        assertTrue(texts.contains("2辆车正在排队"));
        TextView button = queue.findViewById(R.id.btn_queue);
        assertEquals("排队", button.getText().toString());

        button.performClick();
        Screens.settle(10);
        StandInServer.Request r = sent("Vehicle/Enqueue").get(0);
        // Status 1 asks to join the queue. Afterwards the button reads 取消 and the count goes from
        // 2 to 3.
        assertEquals("1", r.params.get("Status"));
        assertEquals("1001", r.params.get("UserId"));
        assertEquals("1", r.params.get("CompanyId"));
        assertEquals("取消", button.getText().toString());
        assertTrue(Screens.texts(queue).contains("3辆车正在排队"));
    }

    @Test
    public void queue_refusedFarFromThePlant() throws Exception {
        signInAsDriverAt(39.10, 117.1994);
        QueueActivity queue = Screens.open(QueueActivity.class, new Intent());
        queue.findViewById(R.id.btn_queue).performClick();
        Screens.settle(2);
        // The toast's text is checked only by its start, as the distance follows it.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("当前位置距离工地"));
        assertTrue(sent("Vehicle/Enqueue").isEmpty());
    }

    @Test
    public void queue_withoutACurrentCompanyIsNotSent() throws Exception {
        signInAsDriverAt(39.0852, 117.1995);
        app.getMyself().setCurCompanyI(0); // no company chosen yet
        QueueActivity queue = Screens.open(QueueActivity.class, new Intent());
        queue.findViewById(R.id.btn_queue).performClick();
        Screens.settle(2);
        // Without a current company the tap sends no enqueue request.
        assertTrue(sent("Vehicle/Enqueue").isEmpty());
    }

    @Test
    public void vehicleWarning_listsTheWarningsOfEachMenu() throws Exception {
        signInToCompany();
        // Each row holds the fromType extra, the title shown, the endpoint it calls, and one value
        // from that endpoint's data that must appear.
        String[][] menus = {
                {"1", "超速报警", "Dispatch/GetAppAlarmSpeed", "85"},
                {"2", "超时报警", "Dispatch/GetAppAlarmTimeOut", "45"},
                {"3", "油耗报警", "Dispatch/GetAppAlarmFuel", "32.5"},
                {"4", "偷料报警", "Dispatch/GetAppAlarmUnburden", "津A12347"}};
        for (String[] menu : menus) {
            VehicleWarningActivity warnings = Screens.open(VehicleWarningActivity.class,
                    new Intent().putExtra("fromType", Integer.parseInt(menu[0])));
            List<String> texts = Screens.texts(warnings);
            assertTrue(texts.toString(), texts.contains(menu[1]) && texts.contains(menu[3]));
            StandInServer.Request r = sent(menu[2]).get(0);
            assertEquals("1", r.params.get("CompanyId"));
            // Only the presence of DateStart is checked, not its value.
            assertNotNull(r.params.get("DateStart"));
        }
        VehicleWarningActivity fuel = Screens.open(VehicleWarningActivity.class, new Intent().putExtra("fromType", 3));
        // The fuel row is found by its value and opens the locations map with the same fromType
        // and a title built from the menu's name.
        tapRow(fuel, "32.5");
        Intent next = shadowOf(fuel).getNextStartedActivity();
        assertEquals(VehicleWarningLocationsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("fromType", 0));
        assertEquals("油耗报警地点", next.getStringExtra("title"));
    }

    @Test
    public void vehicleCheck_rowOpensTheLocationAndCallsTheDriver() throws Exception {
        signInToCompany();
        VehicleCheckActivity list = Screens.open(VehicleCheckActivity.class, new Intent());
        View row = Screens.find(list.getWindow().getDecorView(), "津A12346");
        while (row.findViewById(R.id.check_location) == null) row = (View) row.getParent();

        row.findViewById(R.id.check_location).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(tj.proj.org.aprojectenterprise.activity.map.VehicleLocationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("津A12346", next.getStringExtra("CarNumber"));
        assertEquals("13", next.getStringExtra("VehicleCode"));

        // CALL_PHONE is granted first, so confirming the dialog places the call straight away.
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);
        row.findViewById(R.id.make_a_call).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The number is shown grouped as 3-4-4 in the dialog and dialled without spaces in the
        // tel: URI.
        assertEquals("确定拨打139 0000 0013?", ((TextView) dialog.findViewById(R.id.tv_sub_title)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();
        next = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, next.getAction());
        assertEquals("tel:13900000013", next.getDataString());
    }

    @Test
    public void suggestions_listAndDetail() throws Exception {
        signInToCompany();
        SuggestionActivity list = Screens.open(SuggestionActivity.class, new Intent());
        assertTrue(Screens.texts(list).containsAll(java.util.Arrays.asList("昨天的混凝土到场晚了一个小时", "坍落度偏小，请注意")));
        tapRow(list, "坍落度偏小，请注意");
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(SuggestionDetailActivity.class.getName(), next.getComponent().getClassName());
        SuggestionDetailActivity detail = Screens.open(SuggestionDetailActivity.class, next);
        assertTrue(Screens.texts(detail).containsAll(java.util.Arrays.asList("刘经理", "坍落度偏小，请注意")));
    }

    @Test
    public void routePlan_showsTheFirstTaskWithItsTrack() throws Exception {
        signInToCompany();
        // setup runs the activity through resume, and the controller is kept so that it can later
        // be paused, stopped and destroyed.
        ActivityController<RoutePlanActivity> controller = Robolectric.buildActivity(RoutePlanActivity.class, new Intent(app, RoutePlanActivity.class)).setup();
        // Thirty settle rounds cover the task list request and then the track request for its
        // first task.
        Screens.settle(30);
        RoutePlanActivity route = controller.get();
        assertEquals("1001", sent("Dispatch/GetDistributionByDriverId").get(0).params.get("UserId"));
        // The task list starts hidden; tapping the menu view shows it.
        assertEquals(View.GONE, route.findViewById(R.id.group_dis_list).getVisibility());
        assertEquals("PS001", sent("Dispatch/GetDistributionGpsByCode").get(0).params.get("Code"));
        assertTrue(Screens.texts(route).contains("[PS001]"));
        route.findViewById(R.id.text_menu_view).performClick();
        assertEquals(View.VISIBLE, route.findViewById(R.id.group_dis_list).getVisibility());
        // Closed, the screen no longer takes the location broadcasts.
        controller.pause().stop().destroy();
        // sendMessage is expected to return false once the screen is destroyed, meaning no
        // receiver is left under its class name.
        assertFalse(app.getTabBroadcastManager().sendMessage(RoutePlanActivity.class.getName(), Message.obtain()));
    }
}
