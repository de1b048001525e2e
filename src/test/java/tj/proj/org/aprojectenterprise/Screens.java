package tj.proj.org.aprojectenterprise;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.xutils.common.task.PriorityExecutor;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import standin.server.StandInServer;
import tj.proj.org.aprojectenterprise.activity.login.LoginActivity;

/**
 * Test support for screens: the stand-in server with the data of stubs/server-data/, a user signed in
 * through the login screen, a screen started and run until its requests came back, its visible texts.
 */
public final class Screens {

    private Screens() {
    }

    /** The stand-in server with the data files, the app pointed at it. */
    public static StandInServer server() throws Exception {
        // The caller owns the returned server and must stop it.
        return new StandInServer(new File("stubs/server-data/")).pointApp();
    }

    /** Signs in as a user does: types the phone and password of the data files into the login screen. */
    public static void signIn() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_account_input_view)).setText("13800000000");
        ((TextView) login.findViewById(R.id.login_password_input_view)).setText("123456");
        // Resets xUtils' click guard so this first click is not dropped.
        clicksReady();
        login.findViewById(R.id.login_login_btn).performClick();
        // Waits up to 10 s for the login screen to finish. It returns without failing if sign-in
        // never completes, and later steps then run signed out.
        settleUntil(login::isFinishing);
    }

    /** Starts a screen with the intent's extras and runs it until its requests came back. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // 30 steps are 3 s of app time beyond the wait for replies.
        settle(30);
        // Resets the click guard after settling, so the caller's first tap counts.
        clicksReady();
        return activity;
    }

    /** Taps a view as a user does, at a user's pace: xUtils drops an @Event click within 300 ms after the one before. */
    public static void tap(View view) throws Exception {
        clicksReady();
        view.performClick();
    }

    private static void clicksReady() throws Exception {
        // The field is private and static in xUtils, so it is reached by reflection. If it is
        // renamed, this throws.
        Field lastClickTime = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
        lastClickTime.setAccessible(true);
        // The target is null because the field is static.
        lastClickTime.setLong(null, 0L);
    }

    /**
     * Runs the main looper for the given number of 100 ms steps of the app's time; while the app
     * has requests in flight, the clock stands and the replies are waited for (30 s at most).
     */
    public static void settle(int steps) throws InterruptedException {
        // One 30 s deadline covers all steps, not each step.
        long end = System.currentTimeMillis() + 30000;
        for (int i = 0; i < steps; i++) {
            step(end);
        }
    }

    /** Waits while the app has requests in flight (until end at most), then runs 100 ms on; tells whether it waited. */
    static boolean step(long end) throws InterruptedException {
        boolean waited = false;
        // While busy, the looper only runs what is due now; the clock is not advanced, so delayed
        // posts do not fire before the replies. The 5 ms sleep lets pool threads progress.
        while (busy() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
            waited = true;
        }
        // Advances app time by 100 ms. The 10 ms sleep gives background threads time to pick up
        // what was just posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(10);
        // StartApp uses this to restart its count of quiet steps.
        return waited;
    }

    /**
     * Whether the app has requests in flight: tasks queued or running on the pools its requests
     * go through (its own, AsyncTask's, and xUtils' for the HTTP calls and their callbacks).
     */
    static boolean busy() {
        List<ThreadPoolExecutor> pools = new ArrayList<>();
        // These casts assume the executors are ThreadPoolExecutors; anything else throws
        // ClassCastException.
        pools.add((ThreadPoolExecutor) AProjectApplication.getExecutorService());
        pools.add((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR);
        try {
            for (String[] field : new String[][]{{"org.xutils.http.HttpTask", "HTTP_EXECUTOR"},
                    {"org.xutils.http.HttpTask", "CACHE_EXECUTOR"}, {"org.xutils.common.task.TaskProxy", "sDefaultExecutor"}}) {
                Field f = Class.forName(field[0]).getDeclaredField(field[1]);
                f.setAccessible(true);
                pools.add(((PriorityExecutor) f.get(null)).getThreadPoolExecutor());
            }
        } catch (ReflectiveOperationException e) {
            // Reflection failures become unchecked so a test fails at once instead of treating the
            // app as idle.
            throw new IllegalStateException(e);
        }
        for (ThreadPoolExecutor pool : pools) {
            // Running or queued work both count as busy. getActiveCount is only approximate, so a
            // task just finishing may still count.
            if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds, for 10 s at most, as replies arrive. */
    public static void settleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each step; on timeout this returns silently.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            settle(1);
        }
    }

    /** The first text view under view (itself included) that shows the text, or null. */
    public static View find(View view, String text) {
        // contentEquals compares styled text by its characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth-first, parent before children, so the first match in layout order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the visible text views of a screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Only the view's own visibility is checked; an invisible or gone view hides its whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
