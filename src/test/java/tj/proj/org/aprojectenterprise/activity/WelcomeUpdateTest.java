package tj.proj.org.aprojectenterprise.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;
import tj.proj.org.aprojectenterprise.AProjectApplication;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.Screens;

/** The splash screen's version check: a higher server version shows the update dialog, optional or forced. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeUpdateTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.server();
        // the guide was seen on an earlier run
        ((AProjectApplication) RuntimeEnvironment.getApplication()).getPreferencesUtil().saveBoolean("is_show_guide_view2.5.0", false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the splash screen with the server at version 2.0 of the given minimum; taps the dialog's second button. */
    private Activity laterOrQuit(int minimum, String message, String button) throws Exception {
        server.reply("Andriod/enterprise/ApkVersion.txt", "{\"VersionCode\":2,\"VersionName\":\"2.0\",\"MinimumVersion\":" + minimum
                + ",\"UpdateContent\":\"修复已知问题\",\"ApkName\":\"aprojectenterprise.apk\"}", true);
        Activity welcome = Screens.open(WelcomeActivity.class, new Intent());
        HomeScreenTest.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(message, ((TextView) dialog.findViewById(R.id.tv_sub_title)).getText().toString());
        assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        TextView second = dialog.findViewById(R.id.btn_cancel);
        assertEquals(button, second.getText().toString());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        second.performClick();
        Screens.settle(5);
        return welcome;
    }

    @Test
    public void anOptionalUpdateCanBeLeftForLater() throws Exception {
        Activity welcome = laterOrQuit(1, "当前版本1.0，发现新版本2.0，是否升级？", "以后再说");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void aForcedUpdateOnlyLetsTheUserQuit() throws Exception {
        Activity welcome = laterOrQuit(2, "当前版本1.0已停用，请升级到新版本2.0", "退出");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(welcome.isFinishing());
    }
}
