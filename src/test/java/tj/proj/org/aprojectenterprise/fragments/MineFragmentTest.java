package tj.proj.org.aprojectenterprise.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.server.StandInServer;
import tj.proj.org.aprojectenterprise.AProjectApplication;
import tj.proj.org.aprojectenterprise.ConstantSet;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.Screens;
import tj.proj.org.aprojectenterprise.activity.NavigationActivity;
import tj.proj.org.aprojectenterprise.activity.map.DownLoadMapActivity;
import tj.proj.org.aprojectenterprise.activity.mine.AboutUsActivity;
import tj.proj.org.aprojectenterprise.activity.mine.AccountSettingActivity;
import tj.proj.org.aprojectenterprise.activity.mine.ChangePwdActivity;
import tj.proj.org.aprojectenterprise.activity.mine.CompanyLocatedActivity;
import tj.proj.org.aprojectenterprise.activity.mine.FeedbackActivity;
import tj.proj.org.aprojectenterprise.sinaweibo.WBShareActivity;
import tj.proj.org.aprojectenterprise.utils.PreferencesUtil;
import zxing.CaptureActivity;

/** The "mine" tab of the home screen of a signed-in user: its entries, logout and clearing the cache. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private StandInServer server;
    private AProjectApplication app;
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

    private Class<?> tap(int id) {
        home.findViewById(id).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : classOf(next);
    }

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
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decoded as on a device
    public void theWeiboShareOfTheShareDialogEndsInItsSuccessToast() throws Exception {
        home.findViewById(R.id.group_share).performClick();
        Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微博").performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(WBShareActivity.class, classOf(share));
        ActivityController<WBShareActivity> controller = Robolectric.buildActivity(WBShareActivity.class, share).setup();
        // the share service answers with an intent back to the share screen
        controller.newIntent(shadowOf(controller.get()).getNextStartedActivity());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutClearsTheUserAndPassword() throws Exception {
        home.findViewById(R.id.btn_exit).performClick();
        confirm();
        assertNull(app.getMyself().getId());
        assertEquals("", app.getBaseToken());
        assertEquals("", new PreferencesUtil(app).getString("user_pwd", "x"));
        assertFalse(home.findViewById(R.id.btn_exit).isShown());
        assertEquals("", ((TextView) home.findViewById(R.id.tv_user_name)).getText().toString());
    }

    @Test
    public void clearCacheDeletesThePictures() throws Exception {
        File picture = new File(ConstantSet.DIR_PICTURE, "old.jpg");
        picture.getParentFile().mkdirs();
        assertTrue(picture.createNewFile());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.group_clear_cache).performClick();
        confirm();
        for (int i = 0; i < 50 && !"缓存已清除！".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Screens.settle(1);
        }
        assertEquals("缓存已清除！", ShadowToast.getTextOfLatestToast());
        assertFalse(picture.exists());
    }

    private static void confirm() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_confirm).performClick();
        Screens.settle(3);
    }
}
