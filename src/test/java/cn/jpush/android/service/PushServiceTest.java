/*
 * Robolectric tests of two push service parts. The first sends a connectivity broadcast and finds
 * its action string among the log messages, showing that a receiver declared in the manifest got
 * it. The second fills the static DownloadService.pendingDownloads queue and checks that
 * requeuePending takes out the message flagged shouldForward. The unflagged message must stay
 * queued.
 */
package cn.jpush.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import cn.jpush.android.data.BasePushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushServiceTest {
    @Test
    public void receiverDeclaredInManifestGetsNetworkChange() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        app.sendBroadcast(intent);
        // sendBroadcast only queues delivery on the main looper, so the looper is idled before the
        // logs are read.
        shadowOf(Looper.getMainLooper()).idle();

        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Any log item whose message equals the action sets the flag, and |= keeps it true
            // once found.
            logged |= ConnectivityManager.CONNECTIVITY_ACTION.equals(item.msg);
        }
        assertTrue(logged);
    }

    @Test
    public void requeueForwardsReadyTasksAndKeepsTheRest() {
        BasePushMessage ready = new BasePushMessage();
        ready.shouldForward = true;
        BasePushMessage waiting = new BasePushMessage();
        // The queue is static and outlives a single test, so it is emptied before the two messages
        // are offered.
        DownloadService.pendingDownloads.clear();
        DownloadService.pendingDownloads.offer(ready);
        DownloadService.pendingDownloads.offer(waiting);

        DownloadService.requeuePending(RuntimeEnvironment.getApplication());

        assertEquals(1, DownloadService.pendingDownloads.size());
        assertTrue(DownloadService.pendingDownloads.contains(waiting));
        assertTrue(DownloadService.hasPendingDownloads());
    }
}
