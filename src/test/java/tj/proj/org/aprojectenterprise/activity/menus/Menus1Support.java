package tj.proj.org.aprojectenterprise.activity.menus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;
import tj.proj.org.aprojectenterprise.AProjectApplication;
import tj.proj.org.aprojectenterprise.Screens;
import tj.proj.org.aprojectenterprise.entitys.User;

/** Shared steps of the menus1 screen tests. */
final class Menus1Support {

    private Menus1Support() {
    }

    /**
     * The stand-in server, a user signed in through the login screen, and the first company of the
     * user chosen as the current one (the sign-in reply carries no current company; the app keeps the
     * user's choice in the stored user).
     */
    static StandInServer signedIn() throws Exception {
        StandInServer server = Screens.server();
        Screens.signIn();
        AProjectApplication app = (AProjectApplication) RuntimeEnvironment.getApplication();
        User user = app.getMyself();
        // The first company's id is used, so a user with no companies fails here.
        user.setCurCompanyI(user.getCompanyList().get(0).getId());
        app.setMyself(user);
        return server;
    }

    /** Taps the row at position of the screen's shown list. */
    static void tapRow(Activity activity, int position) throws Exception {
        RecyclerView list = list(activity.getWindow().getDecorView());
        // A list that has not been laid out has no row views, so it is measured and laid out at
        // 1080x1920 first. getChildAt then reaches only rows that fit on that screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(position).performClick();
        Screens.settle(3);
    }

    /** Taps the view with the id (the first one, in a list the first row's). */
    static void tap(Activity activity, int id) throws Exception {
        Screens.tap(activity.findViewById(id));
        Screens.settle(20);
    }

    /** Opens the screen the activity started last, with the intent it started it with. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        // This also fails when a screen of another class was started, naming the intent in the
        // message.
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", started " + next);
        }
        return Screens.open(expected, next);
    }

    /** The requests sent to a path, in order. */
    static List<StandInServer.Request> sent(StandInServer server, String path) {
        List<StandInServer.Request> list = new ArrayList<>();
        for (StandInServer.Request r : server.requests()) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    /** The n-th request (from 1) sent to a path, waiting for it while the main looper runs. */
    static StandInServer.Request nth(StandInServer server, String path, int n) throws Exception {
        // n counts from 1, and the wait ends as soon as that many requests to the path exist.
        if (!waitFor(() -> sent(server, path).size() >= n)) {
            throw new AssertionError(n + " requests to " + path + " expected, sent " + sent(server, path).size());
        }
        return sent(server, path).get(n - 1);
    }

    static StandInServer.Request last(StandInServer server, String path) throws Exception {
        return nth(server, path, 1);
    }

    /** Runs the main looper until the condition holds (replies arrive on it) or 10 s passed. */
    static boolean waitFor(BooleanSupplier condition) throws Exception {
        // The condition is checked before each step, and the loop gives up once 10 s of wall time
        // have passed.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Screens.settle(1);
        }
        return true;
    }

    /** Whether the screen comes to show all the texts. */
    static boolean shows(Activity activity, String... texts) throws Exception {
        return waitFor(() -> Screens.texts(activity).containsAll(java.util.Arrays.asList(texts)));
    }

    private static RecyclerView list(View view) {
        // Only a shown list counts: the search is depth first and returns the first visible
        // RecyclerView.
        if (view instanceof RecyclerView && view.isShown()) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
