package tj.proj.org.aprojectenterprise.activity.menus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;
import tj.proj.org.aprojectenterprise.AProjectApplication;
import tj.proj.org.aprojectenterprise.Screens;
import tj.proj.org.aprojectenterprise.entitys.User;

/** Shared steps of the menu screen tests: a signed-in user working in a company, rows tapped by their text. */
final class Menus2Support {

    /**
     * Holds only static steps and is never instantiated.
     */
    private Menus2Support() {
    }

    static AProjectApplication app() {
        return (AProjectApplication) RuntimeEnvironment.getApplication();
    }

    /** A sign-in reply: the user of the data files without a picture, a driver of the company or not. */
    static String loginReply(int isDriver) {
        // isDriver goes into the JSON as written, so pass 1 or 0. The single company has Id 1,
        // which signInToCompany picks as index 0.
        return "{\"Stat\":1,\"Msg\":\"\",\"OpCode\":0,\"Data\":{\"Id\":\"1001\",\"Name\":\"张明\",\"Token\":\"t\","
                + "\"CompanyList\":[{\"Id\":1,\"Name\":\"示例混凝土有限公司\",\"IsDriver\":" + isDriver + "}]}}";
    }

    /** Signs in and works in the first company of the sign-in reply, as the user picks it. */
    static void signInToCompany() throws Exception {
        // Waits out the quick-click window before the sign-in steps, so a click made during
        // sign-in is not dropped after a click from an earlier step.
        waitOutQuickClick();
        Screens.signIn();
        User me = app().getMyself();
        me.setCurCompanyI(me.getCompanyList().get(0).getId());
        // The changed user is handed back through setMyself so the app holds the chosen company.
        app().setMyself(me);
    }

    /** xUtils drops a click that comes within 300 ms of the one before (on any view): a user's pace between taps. */
    static void waitOutQuickClick() throws InterruptedException {
        // 300 ms window plus 10 ms margin.
        Thread.sleep(310);
    }

    /** The last request the app sent to the path. */
    static StandInServer.Request last(StandInServer server, String path) {
        // Later matches overwrite earlier ones, so the last one sent wins. Returns null when the
        // path was never requested.
        StandInServer.Request found = null;
        for (StandInServer.Request r : server.requests()) {
            if (r.path.equals(path)) {
                found = r;
            }
        }
        return found;
    }

    /** Taps the list row showing the text. */
    static void tapRow(Activity activity, String text) {
        View view = Screens.find(activity.getWindow().getDecorView(), text);
        // Climbs to the direct child of the RecyclerView, which is the row item view. The text
        // must sit inside a RecyclerView row.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The user answers the permission request the screen made last (the host's dialog). */
    static void answerPermission(Activity activity, boolean granted) {
        // The screen's permission request is taken as its next started activity. The requested
        // names are echoed back unchanged.
        Intent request = shadowOf(activity).getNextStartedActivity();
        // Only one result is sent, so this answers a request for a single permission.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES",
                        request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // Delivered as the result of that same request intent.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
    }

    /** Taps a view the screen listens to with xUtils' @Event. */
    static void tap(View view) throws InterruptedException {
        // Without the wait, a tap within 300 ms of the previous click anywhere is dropped.
        waitOutQuickClick();
        view.performClick();
    }

}
