package tj.proj.org.aprojectenterprise;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/**
 * The start: does the host's part. Starts the stand-in server with stubs/server-data.json, points the
 * app at it, starts the launcher activity of the manifest (or the screen named by -Dscreen=CLASS with
 * -Dextras=key=value,...), runs the main looper, follows each activity the app starts in turn, taps
 * the views named by -Dtaps=id,... when a screen shows them (default: the guide's start button, as a
 * user does on the first run), and saves a screenshot of each screen under target/screens/ with its
 * visible texts printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        run(System.getProperty("screen"), System.getProperty("extras", ""),
                System.getProperty("taps", "activity_guide_start_working"));
    }

    /** Runs the app from its start; returns the class names of the screens shown, in order. */
    public static List<String> run(String screen, String extras, String taps) throws Exception {
        StandInServer server = new StandInServer(new File("stubs/server-data.json")).pointApp();
        List<String> shown = new ArrayList<>();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent;
            if (screen == null || screen.isEmpty()) {
                intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            } else {
                intent = new Intent().setClassName(app, screen.startsWith(".") ? app.getPackageName() + screen : screen);
                for (String pair : extras.split(",")) {
                    String[] kv = pair.split("=", 2);
                    if (kv.length == 2) {
                        intent.putExtra(kv[0], kv[1]);
                    }
                }
            }
            List<Activity> stack = new ArrayList<>();
            List<Intent> intents = new ArrayList<>();
            List<Boolean> forResults = new ArrayList<>();
            Activity current = start(intent);
            stack.add(current);
            intents.add(intent);
            forResults.add(false);
            for (int step = 0; step < 20 && current != null; step++) {
                settle();
                shown.add(current.getClass().getName());
                shot(current, shown.size());
                tap(current, taps);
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

    private static void tap(Activity activity, String taps) {
        for (String name : taps.split(",")) {
            int id = activity.getResources().getIdentifier(name.trim(), "id", activity.getPackageName());
            View view = id == 0 ? null : activity.findViewById(id);
            if (view != null) {
                System.out.println("TAP " + name);
                view.performClick();
            }
        }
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
        List<String> texts = new ArrayList<>();
        collectTexts(decor, texts);
        System.out.println("SCREEN " + activity.getClass().getName() + " -> " + file + " texts=" + texts);
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
