/*
 * Sends the push library's message-received broadcast to the running app and checks what follows:
 * a notification per message type, the screen its tap opens, the unread count on the home screen,
 * and the launcher badge broadcast. setUp gets the server, signs in, calls exitManager on the tab
 * broadcast manager and opens NavigationActivity, so the home screen is live whenever push runs.
 * push sends the same content, id 77, and varies only PushType. badge reads the count shown inside
 * a view tree.
 */
package tj.proj.org.aprojectenterprise.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;
import standin.server.StandInServer;
import tj.proj.org.aprojectenterprise.AProjectApplication;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.Screens;
import tj.proj.org.aprojectenterprise.activity.NavigationActivity;
import tj.proj.org.aprojectenterprise.activity.message.MessageDetailActivity;
import tj.proj.org.aprojectenterprise.entitys.MessageEntity;

/** A push message broadcast reaching the app while the home screen runs. */
@RunWith(RobolectricTestRunner.class)
public class JPushMessageReceiverTest {

    private StandInServer server;
    private AProjectApplication app;
    private NavigationActivity home;

    @Before
    public void setUp() throws Exception {
        server = Screens.server();
        Screens.signIn();
        app = (AProjectApplication) RuntimeEnvironment.getApplication();
        // Called on the tab broadcast manager before the home screen opens, as in the sign-in
        // restart test.
        app.getTabBroadcastManager().exitManager();
        home = Screens.open(NavigationActivity.class, new Intent());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void push(int type) throws Exception {
        // Only PushType varies; the content id 77 is what the detail intent must carry.
        String message = "{\"PushType\":" + type + ",\"PushContent\":{\"Id\":77,\"Title\":\"订单已审核\","
                + "\"Contents\":\"订单 A001 已通过审核\",\"CreationTime\":\"2024-03-06T10:00:00\",\"FromName\":\"调度\",\"MessageType\":\"order\"}}";
        // The broadcast is limited to the app's own package and carries the JSON text under
        // EXTRA_MESSAGE. settle then lets the receiver and the home screen react.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, message));
        Screens.settle(2);
    }

    @Test
    public void aMessageShowsANotificationOpeningItsDetailAndCountsAsUnread() throws Exception {
        // Reading the count first makes the check a difference of one, whatever count sign-in left
        // behind.
        int unread = badge(home.findViewById(R.id.indicator));
        push(21);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are tagged "CustomMessageEnt" plus the push type, with id 0, so type 21 is
        // found under "CustomMessageEnt21".
        Notification n = shadowOf(nm).getNotification("CustomMessageEnt21", 0);
        assertNotNull(n);
        assertEquals("订单已审核", shadowOf(n).getContentTitle().toString());
        // getSavedIntent reads the intent inside the PendingIntent without sending it.
        Intent opened = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MessageDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The message is passed as a Parcelable under "MessageEntity" and keeps the pushed id 77.
        assertEquals(77, ((MessageEntity) opened.getParcelableExtra("MessageEntity")).getId());
        assertEquals(unread + 1, badge(home.findViewById(R.id.indicator)));
    }

    @Test
    public void tappingTheNotificationBodyOpensTheMessage() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int type : new int[]{21, 26}) {
            push(type);
            // Sending the PendingIntent starts the activity from the application context, so the
            // started intent is read from the app, not from the home screen.
            shadowOf(nm).getNotification("CustomMessageEnt" + type, 0).contentIntent.send();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(MessageDetailActivity.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void aMessageRaisesTheLauncherBadgeToTheUnreadCount() throws Exception {
        // the device's launcher, which takes badge counts
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        launcher.activityInfo.name = "com.example.launcher.BadgeReceiver";
        // Registers a receiver for the badge action, so that the app's lookup finds a launcher
        // that takes counts.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);
        push(21);
        int unread = badge(home.findViewById(R.id.indicator));
        assertTrue(unread > 0);
        Intent last = null;
        // Keeps the last badge broadcast, since earlier ones may carry an older count.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.getAction())) last = sent;
        }
        assertNotNull(last);
        // The default of -1 makes a broadcast without badge_count fail against the positive count.
        assertEquals(unread, last.getIntExtra("badge_count", -1));
    }

    @Test
    public void anUnknownTypeIsIgnored() throws Exception {
        push(99);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // For an unlisted type such as 99, the manager must hold no notification of any tag.
        assertEquals(0, shadowOf(nm).size());
    }

    /** The number on the messages tab, 0 when none is shown. */
    private static int badge(View view) {
        // A hidden view counts as 0 even if its text is a number, and its children are not
        // searched.
        if (view.getVisibility() != View.VISIBLE) {
            return 0;
        }
        // Only all-digit text is read, so "12" gives 12 while "99+" does not match and gives 0. In
        // a group, the first child with a positive count in depth-first order wins, and a shown
        // "0" is passed over.
        if (view instanceof TextView && ((TextView) view).getText().toString().matches("\\d+")) {
            return Integer.parseInt(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                int n = badge(((ViewGroup) view).getChildAt(i));
                if (n > 0) {
                    return n;
                }
            }
        }
        return 0;
    }
}
