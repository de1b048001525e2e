/*
 * Drives NavigationActivity against a local server that records every request and can be given
 * canned replies. setUp starts the server, clears the process-wide tab manager and opens the home
 * screen, and tearDown stops the server. Most tests stub replies with server.reply before calling
 * signIn, because sign-in is what sends the menu and message requests. signIn goes through the
 * Mine tab and the login screen and then passes the login result back to the home screen by hand.
 * Replies arrive on real threads, so await polls the main looper until the screen shows the
 * expected text.
 */
package tj.proj.org.aprojectenterprise.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.server.StandInServer;
import tj.proj.org.aprojectenterprise.AProjectApplication;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.Screens;
import tj.proj.org.aprojectenterprise.activity.login.LoginActivity;
import tj.proj.org.aprojectenterprise.broadcast.TabBroadcastManager;
import tj.proj.org.aprojectenterprise.entitys.OperationMenu;
import tj.proj.org.aprojectenterprise.fragments.OperationFragment;
import tj.proj.org.aprojectenterprise.activity.menus.LoadHTMLActivity;
import tj.proj.org.aprojectenterprise.activity.menus.VerifyOrderListActivity;
import tj.proj.org.aprojectenterprise.activity.trend.TrendIndexActivity;
import tj.proj.org.aprojectenterprise.activity.message.MessageDetailActivity;
import tj.proj.org.aprojectenterprise.services.DriverService;

/** The home screen: signing in from the Mine tab, the applications tab and the messages tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Started afresh for each test; every request the app sends is recorded here and read back by
     * request().
     */
    private StandInServer server;
    private NavigationActivity home;

    @Before
    public void setUp() throws Exception {
        server = Screens.server();
        // the tab message manager is process-wide: drop the home screens of earlier tests
        TabBroadcastManager.getTabBroadcastManager().exitManager();
        // The home screen is opened after the server starts, so any requests it sends at start go
        // to this server.
        home = Screens.open(NavigationActivity.class, new Intent());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Signs in through the Mine tab's login entry, as a user does, and returns to the home screen. */
    private void signIn() throws Exception {
        // While signed out, the user-info group starts LoginActivity for a result, which the next
        // line takes from the home screen's shadow.
        home.findViewById(R.id.group_user_info).performClick();
        Intent login = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity activity = Screens.open(LoginActivity.class, login);
        ((TextView) activity.findViewById(R.id.login_account_input_view)).setText("13800000000");
        ((TextView) activity.findViewById(R.id.login_password_input_view)).setText("123456");
        activity.findViewById(R.id.login_login_btn).performClick();
        // The login screen finishes only after the server's login reply is handled, so the wait
        // covers that network round trip.
        await(activity::isFinishing);
        // The login result is handed to the home screen by hand through its shadow; without this
        // step the home screen would not learn that the user signed in.
        shadowOf(home).receiveResult(login, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        // The menu group title "订单" appears only once the menu reply has been drawn, which marks
        // the end of sign-in.
        await(() -> Screens.texts(home).contains("订单"));
    }

    /** Runs the main looper until the condition holds (replies come on real threads) or 10 s passed. */
    static void await(java.util.function.BooleanSupplier done) throws Exception {
        // On timeout the loop just returns without failing; the caller's next assertion then
        // reports what was missing.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Screens.settle(1);
        }
    }

    /**
     * The tab views are the children of the indicator layout in display order, so index 0 is the
     * first tab.
     */
    private View tab(int index) {
        return ((ViewGroup) home.findViewById(R.id.indicator)).getChildAt(index);
    }

    /**
     * Returns the first recorded request with this exact path, or null if none has been sent;
     * unlike a wait, it only looks once.
     */
    private StandInServer.Request request(String path) {
        for (StandInServer.Request r : server.requests()) {
            if (r.path.equals(path)) return r;
        }
        return null;
    }

    @Test
    public void signingInStoresTheUserAndShowsTheServersMenuGroups() throws Exception {
        // Sign-in here uses the server's default replies, since this test stubs none.
        signIn();
        AProjectApplication app = (AProjectApplication) RuntimeEnvironment.getApplication();
        assertEquals(1, app.getMyself().getStatus());
        assertEquals("张明", app.getMyself().getName());
        // The base token is the one the login reply gave; later requests must send it.
        assertEquals("stand-in-token-1001", app.getBaseToken());
        // The phone number typed on the login screen is kept in preferences under "user_phone".
        assertEquals("13800000000", app.getPreferencesUtil().getString("user_phone", ""));
        // After sign-in the pager has moved to page 1.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.fragment_container)).getCurrentItem());
        await(() -> Screens.texts(home).contains("订单审核(2)")); // the unread counts come after the menus
        List<String> texts = Screens.texts(home);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("订单", "订单审核(2)", "订单查询", "办公", "打卡签到")));
        // The menu request is sent with the signed-in user's id, "1001", as UserId, and with that
        // user's token.
        assertEquals("1001", request("Menu/GetAppMenuByGroup").params.get("UserId"));
        assertEquals("stand-in-token-1001", request("Menu/GetAppMenuByGroup").token);
    }

    @Test
    public void aDriversFirstSignInStartsTheLocationUploadAndShowsTheCompany() throws Exception {
        // Loads a second set of server data, in which the signed-in user is a driver, so that
        // sign-in takes the driver's path.
        server.load(new java.io.File("stubs/server-data/driver"));
        // The system property holds the location fix as "latitude,longitude"; it is cleared in the
        // finally block so that later tests do not see it.
        System.setProperty("baidu.location", "39.0902,117.2101");
        try {
            signIn();
            // the company of the reply is the current one at once: the mine tab shows it, the driver's check finds it
            assertEquals("示例混凝土有限公司", ((TextView) home.findViewById(R.id.my_company_name)).getText().toString());
            // Sign-in asks for fine location; the grant is then fed straight into
            // onRequestPermissionsResult, as the system would do.
            ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
            assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
            home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            // Every service the home screen started is taken from the shadow in turn, and only
            // DriverService is built and run, since a start request alone runs no service code.
            for (Intent service; (service = shadowOf(home).getNextStartedService()) != null; ) {
                if (DriverService.class.getName().equals(service.getComponent().getClassName())) {
                    Robolectric.buildService(DriverService.class, service).create().startCommand(0, 1);
                }
            }
            // the two services send their requests on their own threads: wait for both
            await(() -> request("Gps/Upload") != null && request("Vehicle/GetAppVehicleQueuesList") != null);
            // The uploaded latitude is the first value of the location property, "39.0902".
            assertEquals("39.0902", request("Gps/Upload").params.get("Latitude"));
            // The queue request carries company id 1, the current company taken from the login
            // reply.
            assertEquals("1", request("Vehicle/GetAppVehicleQueuesList").params.get("CompanyId"));
        } finally {
            System.clearProperty("baidu.location");
        }
    }

    @Test
    public void aMenuOpensOnlyWhenPaidAndWithAUrl() throws Exception {
        // Three menus cover the three cases: "订单审核" paid with a URL, "订单查询" not paid, and "打卡签到"
        // paid with an empty URL.
        server.reply("Menu/GetAppMenuByGroup", "{\"Stat\":1,\"Msg\":\"\",\"OpCode\":0,\"Data\":[{\"MenuType\":1,\"MenuName\":\"订单\",\"MenuContent\":["
                + "{\"Id\":1,\"Code\":\"101\",\"Name\":\"订单审核\",\"Url\":\"Order/Verify\",\"isPaid\":true},"
                + "{\"Id\":2,\"Code\":\"102\",\"Name\":\"订单查询\",\"Url\":\"Order/Find\",\"isPaid\":false},"
                + "{\"Id\":3,\"Code\":\"502\",\"Name\":\"打卡签到\",\"Url\":\"\",\"isPaid\":true}]}]}");
        signIn();
        // Activities started during sign-in are dropped, so the later checks see only what the
        // menu taps start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        GridView grid = null;
        // The grid is looked for in the view of the OperationFragment among the home screen's
        // fragments.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OperationFragment) grid = findGrid(fragment.getView());
        }
        click(grid, "订单查询");
        // An unpaid menu shows the "not enabled" toast and starts nothing.
        assertEquals("该功能尚未开通，请联系管理员", ShadowToast.getTextOfLatestToast());
        click(grid, "打卡签到");
        // A paid menu with an empty URL shows the "no permission" toast instead of opening a page.
        assertEquals("您没有该功能的使用权限", ShadowToast.getTextOfLatestToast());
        // Neither refused tap may have started an activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Only the paid menu with a URL opens a screen; here code "101" leads to
        // VerifyOrderListActivity.
        click(grid, "订单审核");
        assertEquals(VerifyOrderListActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAnnouncementMenuListsTheCompanysAnnouncementsAndARowOpensOne() throws Exception {
        // A single office group with one announcement menu, code "501", so the tap below can only
        // hit that menu.
        server.reply("Menu/GetAppMenuByGroup", "{\"Stat\":1,\"Msg\":\"\",\"OpCode\":0,\"Data\":[{\"MenuType\":6,\"MenuName\":\"办公\",\"MenuContent\":["
                + "{\"Id\":5,\"Code\":\"501\",\"Name\":\"企业公告\",\"Url\":\"Notice/Index\",\"isPaid\":true}]}]}");
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OperationFragment) click(findGrid(fragment.getView()), "企业公告");
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TrendIndexActivity.class.getName(), next.getComponent().getClassName());
        // The intent from the menu is opened as a real TrendIndexActivity, which sends its list
        // request to the server.
        TrendIndexActivity list = Screens.open(TrendIndexActivity.class, next);
        // The second announcement title appears last, so waiting for it means the whole list reply
        // has been drawn.
        await(() -> Screens.texts(list).contains("清明节放假安排"));
        assertTrue(Screens.texts(list).toString(), Screens.texts(list).containsAll(java.util.Arrays.asList("企业公告", "春季安全生产通知", "清明节放假安排")));
        // The announcement list is asked for with the current company id, 1.
        assertEquals("1", request("EnterpriseDynamic/GetEnterpriseDynamicList").params.get("CompanyId"));

        // The detail reply is stubbed before the row is tapped, because the detail screen requests
        // it as soon as it opens.
        server.reply("EnterpriseDynamic/GetEnterpriseDynamicById", "{\"Stat\":1,\"Msg\":\"\",\"OpCode\":0,\"Data\":"
                + "{\"Id\":42,\"Title\":\"清明节放假安排\",\"Contents\":\"<p>4月4日至6日放假。</p>\",\"CreationTime\":\"2024-03-28T15:30:00\"}}");
        ((org.jsc.xrecyclerviewlayout.XRecyclerViewLayout) list.findViewById(R.id.activity_trendst_listview)).getRecyclerView()
                .findViewHolderForAdapterPosition(1).itemView.performClick();
        // The detail is started from the list screen itself, so it is read from that screen's
        // shadow and not from the application's.
        next = shadowOf(list).getNextStartedActivity();
        assertEquals(LoadHTMLActivity.class.getName(), next.getComponent().getClassName());
        LoadHTMLActivity page = Screens.open(LoadHTMLActivity.class, next);
        // The body text arrives after the detail reply, so the test waits for it before checking
        // the other fields.
        await(() -> Screens.texts(page).toString().contains("4月4日至6日放假。"));
        // The detail is requested by the tapped row's id, 42.
        assertEquals("42", request("EnterpriseDynamic/GetEnterpriseDynamicById").params.get("Id"));
        // The creation time in the reply is in ISO form; the page must show it as year, month and
        // day written with Chinese characters.
        assertTrue(Screens.texts(page).toString(), Screens.texts(page).contains("清明节放假安排")
                && Screens.texts(page).toString().contains("4月4日至6日放假。") && Screens.texts(page).toString().contains("2024年03月28日"));
    }

    /**
     * Clicks every item whose menu name matches; the view argument is null and both position and
     * id are the index i. A name with no match clicks nothing.
     */
    private static void click(GridView grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((OperationMenu) grid.getAdapter().getItem(i)).getName().equals(name)) grid.performItemClick(null, i, i);
        }
    }

    /**
     * Depth-first search that returns the first GridView in the view tree, or null if there is
     * none.
     */
    private static GridView findGrid(View view) {
        if (view instanceof GridView) return (GridView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView grid = findGrid(((ViewGroup) view).getChildAt(i));
                if (grid != null) return grid;
            }
        }
        return null;
    }

    @Test
    public void theMessagesTabListsTheServersMessagesAndOpensOne() throws Exception {
        // The messages tab needs a signed-in user, so the test signs in first.
        signIn();
        tab(0).performClick();
        // Once "系统公告" shows, the first page of the message reply has been drawn.
        await(() -> Screens.texts(home).contains("系统公告"));
        // The first load asks for page 1.
        assertEquals("1", request("Message/Get").params.get("PageNumber"));
        List<String> texts = Screens.texts(home);
        assertTrue(texts.toString(), texts.contains("系统公告") && texts.contains("系统"));

        // Activities started earlier are cleared so that the next started activity is the message
        // detail.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        home.findViewById(R.id.ly_msg_main).performClick();
        // Tapping a message sends a mark-as-read request, and the unread marker is hidden only
        // after that reply, so the test waits for the marker to go.
        await(() -> home.findViewById(R.id.iv_read).getVisibility() == View.GONE);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The read mark is sent for message id 1, the tapped message.
        assertEquals("1", request("Message/SetRead").params.get("Id"));
        assertEquals(View.GONE, home.findViewById(R.id.iv_read).getVisibility());

        // The detail screen takes its title and content from the intent; the test reads both from
        // their text views.
        Activity screen = Screens.open(MessageDetailActivity.class, detail);
        assertEquals("欢迎使用混凝土调度", ((TextView) screen.findViewById(R.id.activity_detail_message_content)).getText().toString());
        assertEquals("系统公告", ((TextView) screen.findViewById(R.id.activity_detail_message_title)).getText().toString());
    }

    @Test
    public void aMessageListWithoutDataShowsNoData() throws Exception {
        // A successful reply whose Data is null must still be handled and lead to the empty-list
        // text.
        server.reply("Message/Get", "{\"Stat\":1,\"Msg\":\"\",\"OpCode\":0,\"Data\":null}");
        signIn();
        tab(0).performClick();
        // The wait checks that the request was sent as well, so an empty text shown before any
        // request does not end it early.
        await(() -> request("Message/Get") != null && Screens.texts(home).contains("暂无数据"));
        assertTrue(Screens.texts(home).toString(), Screens.texts(home).contains("暂无数据"));
    }

    @Test
    public void signedOutTheMessagesTabAsksForLogin() throws Exception {
        // While signed out, the messages tab starts the login screen for a result instead of
        // showing messages.
        tab(0).performClick();
        Intent next = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The pager does not move to the messages tab; it stays on page 2.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.fragment_container)).getCurrentItem());
    }
}
