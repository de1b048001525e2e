/*
 * Tests the mine tab of NavigationActivity for a signed-in user. It covers the entries shown and
 * the screens they open, sharing through WeChat and Weibo, logging out from the tab and from
 * settings, and clearing the picture cache after the storage permission is granted. setUp starts
 * the server, signs in, detaches the tab messaging left by an earlier home screen and picks the
 * company before opening the home screen that all tests share. The helpers tap, choose and confirm
 * each click a view or a dialog button and read back what the click started or asked.
 */
package tj.proj.org.aprojectenterprise.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;

import standin.server.StandInServer;
import tj.proj.org.aprojectenterprise.AProjectApplication;
import tj.proj.org.aprojectenterprise.ConstantSet;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.Screens;
import tj.proj.org.aprojectenterprise.activity.NavigationActivity;
import tj.proj.org.aprojectenterprise.activity.PermissionActivity;
import tj.proj.org.aprojectenterprise.activity.map.DownLoadMapActivity;
import tj.proj.org.aprojectenterprise.activity.mine.AboutUsActivity;
import tj.proj.org.aprojectenterprise.activity.mine.AccountSettingActivity;
import tj.proj.org.aprojectenterprise.activity.mine.ChangePwdActivity;
import tj.proj.org.aprojectenterprise.activity.mine.CompanyLocatedActivity;
import tj.proj.org.aprojectenterprise.activity.mine.FeedbackActivity;
import tj.proj.org.aprojectenterprise.activity.mine.MySettingActivity;
import tj.proj.org.aprojectenterprise.sinaweibo.WBShareActivity;
import tj.proj.org.aprojectenterprise.utils.PreferencesUtil;
import zxing.CaptureActivity;

/** The "mine" tab of the home screen of a signed-in user: its entries, logout and clearing the cache. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /**
     * Started in setUp and stopped in tearDown around every test.
     */
    private StandInServer server;
    private AProjectApplication app;
    /**
     * The home screen opened in setUp; later checks read the tab's views from it even after other
     * screens open.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        server = Screens.server();
        Screens.signIn();
        app = (AProjectApplication) RuntimeEnvironment.getApplication();
        // a home screen of an earlier test would still take the tab messages
        app.getTabBroadcastManager().exitManager();
        app.getMyself().setCurCompanyI(1); // the company chosen, with no logo
        home = Screens.open(NavigationActivity.class, new Intent());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the class of the next activity the click started, or null when nothing started or
     * the intent has no component. Each call consumes one started intent, so successive taps in a
     * test each see only their own.
     */
    private Class<?> tap(int id) {
        home.findViewById(id).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : classOf(next);
    }

    /**
     * Turns an unknown class name into a test failure instead of a checked exception.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void entriesShowTheUserAndOpenTheirScreens() {
        assertEquals("张明", ((TextView) home.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("示例混凝土有限公司", ((TextView) home.findViewById(R.id.my_company_name)).getText().toString());
        assertEquals(AccountSettingActivity.class, tap(R.id.group_user_info));
        assertEquals(CompanyLocatedActivity.class, tap(R.id.group_my_company));
        assertEquals(ChangePwdActivity.class, tap(R.id.group_modify_password));
        assertEquals(FeedbackActivity.class, tap(R.id.group_feedback));
        assertEquals(CaptureActivity.class, tap(R.id.group_qr_code));
        assertEquals(DownLoadMapActivity.class, tap(R.id.group_offline_map));
        assertEquals(AboutUsActivity.class, tap(R.id.group_about_us));
        home.findViewById(R.id.group_share).performClick();
        // The share entry opens a choice dialog rather than another screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void eachWeChatChoiceSharesWhereItSays() throws Exception {
        // the WeChat app, taking what the app sends it
        List<SendMessageToWX.Req> sent = new ArrayList<>();
        // Reflection replaces the application's private mWXApi with a lambda that records each
        // request, so the requests the app sends can be read back.
        Field wx = AProjectApplication.class.getDeclaredField("mWXApi");
        wx.setAccessible(true);
        wx.set(app, (IWXAPI) req -> sent.add(req));
        home.findViewById(R.id.group_share).performClick();
        choose("微信好友");
        home.findViewById(R.id.group_share).performClick();
        choose("微信朋友圈");
        // Each choice sends one request: 微信好友 goes to the session scene, and 微信朋友圈 goes to the
        // timeline scene.
        assertEquals(2, sent.size());
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.get(0).scene);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.get(1).scene);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decoded as on a device
    public void theWeiboShareOfTheShareDialogEndsInItsSuccessToast() throws Exception {
        home.findViewById(R.id.group_share).performClick();
        choose("微博");
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(WBShareActivity.class, classOf(share));
        // The share screen is built from the intent the home screen started, so it carries the
        // extras the share dialog put in.
        ActivityController<WBShareActivity> controller = Robolectric.buildActivity(WBShareActivity.class, share).setup();
        // the share service answers with an intent back to the share screen
        controller.newIntent(shadowOf(controller.get()).getNextStartedActivity());
        // The service's answer reaching the share screen through onNewIntent shows the success
        // toast.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWeiboChoiceOpensTheShareScreenOnce() throws Exception {
        home.findViewById(R.id.group_share).performClick();
        choose("微博");
        assertEquals(WBShareActivity.class, classOf(shadowOf(home).getNextStartedActivity()));
        // A second read returns null, so the Weibo choice started exactly one activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void logoutClearsTheUserAndPassword() throws Exception {
        home.findViewById(R.id.btn_exit).performClick();
        confirm("退出登录吗?");
        // Logout clears the user id, the base token and the stored password. The "x" default
        // proves the stored value is an empty string rather than a missing key.
        assertNull(app.getMyself().getId());
        assertEquals("", app.getBaseToken());
        assertEquals("", new PreferencesUtil(app).getString("user_pwd", "x"));
        // After logout the exit button is hidden and the user name field is empty.
        assertFalse(home.findViewById(R.id.btn_exit).isShown());
        assertEquals("", ((TextView) home.findViewById(R.id.tv_user_name)).getText().toString());
    }

    @Test
    public void settingsOpenFromTheTitleBarAndSwitchingAccountSignsOut() throws Exception {
        assertEquals(MySettingActivity.class, tap(R.id.common_right_icon));
        Activity settings = Screens.open(MySettingActivity.class, new Intent());
        settings.findViewById(R.id.btn_exit).performClick();
        // Settings asks through an AlertDialog, not the dialog that confirm reads, so its positive
        // button is clicked directly.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Three settle rounds let the sign-out work finish before the checks.
        Screens.settle(3);
        assertTrue(settings.isFinishing());
        assertNull(app.getMyself().getId());
        assertEquals("", app.getBaseToken());
        // The home screen opened in setUp also reflects the sign-out done from settings.
        assertFalse(home.findViewById(R.id.btn_exit).isShown());
    }

    @Test
    public void clearCacheAsksForStorageOnceAndDeletesThePictures() throws Exception {
        // A file placed in the picture folder beforehand shows that clearing really deleted
        // something.
        File picture = new File(ConstantSet.DIR_PICTURE, "old.jpg");
        picture.getParentFile().mkdirs();
        assertTrue(picture.createNewFile());
        home.findViewById(R.id.group_clear_cache).performClick();
        // The permission screen asks; the user allows.
        Intent ask = shadowOf(home).getNextStartedActivityForResult().intent;
        // The permission screen is built from the intent the home screen started for result. The
        // permission is then granted to the app, and the screen is told of it as the system would
        // tell it.
        Activity permission = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permission.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Hands the permission screen's result code back to home, which then shows the clear-cache
        // question.
        shadowOf(home).receiveResult(ask, shadowOf(permission).getResultCode(), null);
        confirm("是否确定清除缓存？");
        // Gives the deletion up to 50 more settle rounds to show its toast before the checks.
        for (int i = 0; i < 50 && !"缓存已清除！".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Screens.settle(1);
        }
        assertEquals("缓存已清除！", ShadowToast.getTextOfLatestToast());
        assertFalse(picture.exists());
    }

    /** Taps the choice of the dialog shown. */
    private static void choose(String text) {
        // Searches the latest dialog's whole decor view for a view showing that text.
        Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    /**
     * Fails unless the latest dialog shows exactly this question in tv_sub_title. It then presses
     * the dialog's confirm button and lets queued work run for three rounds.
     */
    private static void confirm(String question) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView shown = dialog.findViewById(R.id.tv_sub_title);
        assertTrue(shown.isShown());
        assertEquals(question, shown.getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();
        Screens.settle(3);
    }
}
