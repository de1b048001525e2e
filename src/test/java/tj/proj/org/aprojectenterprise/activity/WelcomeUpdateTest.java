/*
 * Drives WelcomeActivity against a server whose ApkVersion.txt reply has version code 2, so the
 * installed 1.0 sees a newer version. A MinimumVersion of 1 yields the optional dialog, and 2 the
 * forced one that says 1.0 is stopped. answer() opens the screen, checks the dialog's title,
 * sub-title and content, and taps one button. Each test then follows the path after that tap:
 * moving on to NavigationActivity, downloading through DownLoadFileService to an install intent,
 * refusing storage, a failing forced download, or quitting.
 */
package tj.proj.org.aprojectenterprise.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.Manifest;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

import standin.server.StandInServer;
import tj.proj.org.aprojectenterprise.AProjectApplication;
import tj.proj.org.aprojectenterprise.ConstantSet;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.Screens;
import tj.proj.org.aprojectenterprise.services.DownLoadFileService;

/** The splash screen's version check: a higher server version shows the update dialog, optional or forced. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeUpdateTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, which tearDown stops.
        server = Screens.server();
        // the guide was seen on an earlier run
        ((AProjectApplication) RuntimeEnvironment.getApplication()).getPreferencesUtil().saveBoolean("is_show_guide_view2.5.0", false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the splash screen with the server at version 2.0 of the given minimum; taps the dialog's button. */
    private Activity answer(int minimum, String message, int buttonId, String button) throws Exception {
        // The minimum version decides whether 1.0 may still run, and so whether the dialog offers
        // "later" or only "quit".
        server.reply("Andriod/enterprise/ApkVersion.txt", "{\"VersionCode\":2,\"VersionName\":\"2.0\",\"MinimumVersion\":" + minimum
                + ",\"UpdateContent\":\"修复已知问题\",\"ApkName\":\"aprojectenterprise.apk\"}", true);
        Activity welcome = Screens.open(WelcomeActivity.class, new Intent());
        // The dialog appears only after the version reply is handled, so the test polls for it
        // instead of checking right after open.
        HomeScreenTest.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(message, ((TextView) dialog.findViewById(R.id.tv_sub_title)).getText().toString());
        assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        TextView tapped = dialog.findViewById(buttonId);
        assertEquals(button, tapped.getText().toString());
        // Empties the record of started activities, so the first one read afterwards is what the
        // tap started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tapped.performClick();
        Screens.settle(5);
        return welcome;
    }

    @Test
    public void anOptionalUpdateCanBeLeftForLater() throws Exception {
        Activity welcome = answer(1, "当前版本1.0，发现新版本2.0，是否升级？", R.id.btn_cancel, "以后再说");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void anOptionalUpdateDownloadsAndOffersTheApkForInstall() throws Exception {
        // The SD card where the app found it at its start (ConstantSet keeps the first test's).
        ShadowEnvironment.setExternalStorageDirectory(new File(ConstantSet.DIR_ROOT).getParentFile().toPath());
        // The served body is the three bytes "APK", which the test reads back at the end through
        // the install intent's content URI.
        server.reply("Andriod/enterprise/aprojectenterprise.apk", "APK", true);
        Activity welcome = answer(1, "当前版本1.0，发现新版本2.0，是否升级？", R.id.btn_confirm, "立即升级");
        // Not on Wi-Fi: the warning asks first.
        Dialog warning = ShadowDialog.getLatestDialog();
        // A visible sub-title marks the mobile-data warning that comes before the download.
        assertTrue(warning.findViewById(R.id.tv_sub_title).isShown());
        warning.findViewById(R.id.btn_confirm).performClick();
        // The storage permission is granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // No permission prompt appears under Robolectric, so the test grants the permission and
        // delivers the result itself with request code 16.
        welcome.onRequestPermissionsResult(16, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("intent_start_download", download.getAction());
        // The start request is only recorded, so the test builds the service from that intent and
        // runs startCommand itself. The intent's action is the background one, so no progress is
        // reported and the install follows.
        Robolectric.buildService(DownLoadFileService.class, download).create().startCommand(0, 1);
        // When the download ends, the apk is offered for install.
        Intent[] install = new Intent[1];
        // Drains every activity started in the meantime and keeps the last ACTION_VIEW one, since
        // other starts may be queued before the install intent.
        HomeScreenTest.await(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                install[0] = Intent.ACTION_VIEW.equals(i.getAction()) ? i : install[0];
            }
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // Opening the URI through the content resolver shows that it points at the downloaded
        // bytes and not just at a path string.
        try (InputStream apk = welcome.getContentResolver().openInputStream(install[0].getData())) {
            assertEquals("APK", new String(apk.readAllBytes(), "UTF-8"));
        }
    }

    @Test
    public void anOptionalUpdateGoesOnToTheAppWhenStorageIsRefused() throws Exception {
        Activity welcome = answer(1, "当前版本1.0，发现新版本2.0，是否升级？", R.id.btn_confirm, "立即升级");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // The refusal starts no download; like "later", the splash screen finishes and opens
        // NavigationActivity.
        welcome.onRequestPermissionsResult(16, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        Screens.settle(5);
        assertTrue(welcome.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aForcedUpdateWhoseDownloadFailsSaysSoAndQuits() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(new File(ConstantSet.DIR_ROOT).getParentFile().toPath());
        Activity welcome = answer(2, "当前版本1.0已停用，请升级到新版本2.0", R.id.btn_confirm, "立即升级");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        welcome.onRequestPermissionsResult(16, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("intent_start_download_activity", download.getAction());
        // The network is lost: the download's connection fails.
        server.stop();
        Robolectric.buildService(DownLoadFileService.class, download).create().startCommand(0, 1);
        HomeScreenTest.await(welcome::isFinishing);
        assertEquals("下载失败，版本升级失败。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aForcedUpdateOnlyLetsTheUserQuit() throws Exception {
        Activity welcome = answer(2, "当前版本1.0已停用，请升级到新版本2.0", R.id.btn_cancel, "退出");
        // The quit button starts no activity at all; the splash screen only finishes.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(welcome.isFinishing());
    }
}
