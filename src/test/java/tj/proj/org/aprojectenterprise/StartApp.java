package tj.proj.org.aprojectenterprise;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.server.StandInServer;
import tj.proj.org.aprojectenterprise.database.CitysDBManager;

/**
 * The start: does the host's part. Starts the stand-in server with stubs/server-data/, points the
 * app at it, starts the launcher activity of the manifest, runs the main looper, starts the services
 * the app asks for, follows each activity the app starts in turn, and saves a screenshot of each screen
 * under target/screens/ with its visible texts printed. What a user does is given by properties: on
 * each screen that shows them, -Dtype=id=text,... types into those views, then -Dtaps=id,... taps
 * those views (default: the guide's skip button, as on the first run); each is done once. When the app stops starting
 * screens, -Dscreen=CLASS (".activity..." for the app's package) with -Dextras=key=value,... is
 * started from the screen then shown, as the app starts it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        run(System.getProperty("screen"), System.getProperty("extras", ""),
                System.getProperty("type", ""), System.getProperty("taps", "activity_guide_btn_cancle"));
    }

    /** Runs the app from its start; returns the class names of the screens shown, in order. */
    public static List<String> run(String screen, String extras, String type, String taps) throws Exception {
        StandInServer server = new StandInServer(new File("stubs/server-data/")).pointApp();
        List<String> shown = new ArrayList<>();
        done.clear();
        try {
            Application app = RuntimeEnvironment.getApplication();
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's SD card
            new File(CitysDBManager.DB_PATH).mkdirs(); // the device's app database folder
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            List<Activity> stack = new ArrayList<>();
            List<Intent> intents = new ArrayList<>();
            List<Boolean> forResults = new ArrayList<>();
            Activity current = start(intent);
            stack.add(current);
            intents.add(intent);
            forResults.add(false);
            for (int step = 0; step < 40 && current != null; step++) {
                settle();
                shown.add(current.getClass().getName());
                shot(current, shown.size());
                boolean tapped = tap(current, type, taps);
                settle();
                ShadowActivity shadow = shadowOf(current);
                Intent next = shadowOf(app).getNextStartedActivity();
                boolean forResult = shadow.getNextStartedActivityForResult() != null;
                if (next != null && next.getComponent() != null) {
                    current = start(next);
                    stack.add(current);
                    intents.add(next);
                    forResults.add(forResult);
                } else if (current.isFinishing() && stack.size() > 1) {
                    // back to the screen below, with the result for its request
                    int top = stack.size() - 1;
                    Activity below = stack.get(top - 1);
                    if (forResults.get(top)) {
                        shadowOf(below).receiveResult(intents.get(top), shadow.getResultCode(), shadow.getResultIntent());
                    }
                    stack.remove(top);
                    intents.remove(top);
                    forResults.remove(top);
                    current = below;
                } else if (tapped) {
                    continue; // the same screen again, after the tap
                } else if (screen != null && !screen.isEmpty()) {
                    current.startActivity(screenIntent(app, screen, extras));
                    screen = null;
                } else {
                    break;
                }
            }
            for (StandInServer.Request r : server.requests()) {
                System.out.println("REQUEST " + r);
            }
        } finally {
            server.stop();
            System.clearProperty(StandInServer.PROPERTY);
        }
        return shown;
    }

    private static Intent screenIntent(Application app, String screen, String extras) {
        Intent intent = new Intent().setClassName(app, screen.startsWith(".") ? app.getPackageName() + screen : screen);
        for (String pair : extras.split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                intent.putExtra(kv[0], kv[1]);
            }
        }
        return intent;
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /**
     * Runs the main looper through animations and delays while requests come back, and starts each
     * service the app asked for, as the host does.
     */
    private static void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null && service.getComponent() != null) {
                System.out.println("SERVICE " + service.getComponent().getClassName());
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
                Robolectric.buildService(type, service).create().startCommand(0, i + 1);
            }
            Thread.sleep(10);
        }
    }

    private static final Set<String> done = new HashSet<>();

    /** Types what is due on this screen, then taps the first due view; tells whether it tapped. */
    private static boolean tap(Activity activity, String type, String taps) throws Exception {
        for (String pair : type.split(",")) {
            String[] kv = pair.split("=", 2);
            View view = kv.length == 2 ? find(activity, kv[0]) : null;
            if (view instanceof TextView && done.add(pair)) {
                System.out.println("TYPE " + pair);
                ((TextView) view).setText(kv[1]);
            }
        }
        for (String name : taps.split(",")) {
            View view = find(activity, name);
            if (view != null && view.isShown() && done.add(name)) {
                System.out.println("TAP " + name);
                Screens.tap(view);
                return true;
            }
        }
        return false;
    }

    private static View find(Activity activity, String name) {
        int id = activity.getResources().getIdentifier(name.trim(), "id", activity.getPackageName());
        return id == 0 ? null : activity.findViewById(id);
    }

    private static void shot(Activity activity, int index) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int width = Math.max(decor.getWidth(), 1);
        int height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", index, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREEN " + activity.getClass().getName() + " -> " + file + " texts=" + Screens.texts(activity));
    }
}
