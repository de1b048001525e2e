package tj.proj.org.aprojectenterprise;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.server.StandInServer;
import tj.proj.org.aprojectenterprise.database.CitysDBManager;

/**
 * The start: does the host's part. Starts the stand-in server with stubs/server-data/ (and the data
 * files or folders named by -Ddata=..., whose replies take the place of those), points the app at it,
 * starts the launcher activity of the manifest, runs the main looper, starts the services the app
 * asks for, answers its permission requests as a user who allows them (those the manifest declares),
 * follows each activity the app starts in turn, and saves a screenshot of each screen under
 * target/screens/ with its visible texts printed. Toasts and snack bars are printed as TOAST, intents
 * that leave the app (to other apps) as INTENT. Each screen runs until the app has no request in
 * flight and its time has run 6 s on after the last reply. What a user does is given by properties:
 * on each screen that shows them, -Dtype=id=text,... types into those views, then -Dtaps=id,... taps
 * those views when enabled, one a turn (default: the guide's skip button, as on the first run); each
 * is done once. When the app stops starting screens and no shown tap is left, -Dscreen=CLASS
 * (".activity..." for the app's package) with -Dextras=key=value,... is started from the screen then
 * shown, as the app starts it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The default tap is the guide's skip button, as on a first run.
        run(System.getProperty("screen"), System.getProperty("extras", ""),
                System.getProperty("type", ""), System.getProperty("taps", "activity_guide_btn_cancle"));
    }

    /** Runs the app from its start; returns the class names of the screens shown, in order. */
    public static List<String> run(String screen, String extras, String type, String taps) throws Exception {
        StandInServer server = new StandInServer(new File("stubs/server-data/")).pointApp();
        // Comma-separated paths, loaded after the default data so their replies take its place;
        // blank entries are skipped.
        for (String data : System.getProperty("data", "").split(",")) {
            if (!data.trim().isEmpty()) {
                server.load(new File(data.trim()));
            }
        }
        List<String> shown = new ArrayList<>();
        // Static state is reset because run may be called more than once in one JVM.
        done.clear();
        seen.clear();
        services.clear();
        toasts = 0;
        try {
            Application app = RuntimeEnvironment.getApplication();
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's SD card
            new File(CitysDBManager.DB_PATH).mkdirs(); // the device's app database folder
            // The launcher activity declared in the manifest.
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // These three lists stay the same length: index i holds a screen, the intent that
            // started it, and whether it was started for a result.
            List<Activity> stack = new ArrayList<>();
            List<Intent> intents = new ArrayList<>();
            List<Boolean> forResults = new ArrayList<>();
            Activity current = start(intent);
            stack.add(current);
            intents.add(intent);
            forResults.add(false);
            // At most 40 turns, so an app that keeps starting screens still ends.
            for (int step = 0; step < 40 && current != null; step++) {
                settle(current);
                shown.add(current.getClass().getName());
                // The index is the count shown so far, so shots are numbered from 01.
                shot(current, shown.size());
                // Settling again after the tap waits out the replies to what the tap sent.
                boolean tapped = tap(current, type, taps);
                settle(current);
                ShadowActivity shadow = shadowOf(current);
                Intent next;
                boolean forResult;
                do { // the system's permission dialog is skipped: allow() answers it
                    next = shadowOf(app).getNextStartedActivity();
                    ShadowActivity.IntentForResult asked = shadow.peekNextStartedActivityForResult();
                    // A start counts as for-result when the next for-result intent matches it by
                    // filterEquals (action, data, type, class, categories; extras are ignored).
                    // That entry is then consumed so both queues stay in step.
                    forResult = next != null && asked != null && asked.intent.filterEquals(next);
                    if (forResult) {
                        shadow.getNextStartedActivityForResult();
                    }
                } while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()));
                // Implicit intents and other packages' components are printed, not followed.
                if (next != null && (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName()))) {
                    System.out.println("INTENT " + next.getAction() + " " + next.getData());
                    // The turn still counts toward the 40.
                    continue; // another app's screen: the same screen again
                } else if (next != null) {
                    // The new screen goes on top; the one that started it stays below.
                    current = start(next);
                    stack.add(current);
                    intents.add(next);
                    forResults.add(forResult);
                } else if (current.isFinishing() && stack.size() > 1) {
                    // back to the screen below, with the result for its request
                    int top = stack.size() - 1;
                    Activity below = stack.get(top - 1);
                    // Only a screen started for a result hands its result code and data to the one
                    // below.
                    if (forResults.get(top)) {
                        shadowOf(below).receiveResult(intents.get(top), shadow.getResultCode(), shadow.getResultIntent());
                    }
                    // All three lists are popped together to keep them aligned.
                    stack.remove(top);
                    intents.remove(top);
                    forResults.remove(top);
                    current = below;
                } else if (tapped) {
                    continue; // the same screen again, after the tap
                } else if (screen != null && !screen.isEmpty()) {
                    // The screen is started from the current one and picked up on the next turn;
                    // clearing screen starts it only once.
                    current.startActivity(screenIntent(app, screen, extras));
                    screen = null;
                } else {
                    // Nothing started, nothing finished and no tap: the run ends.
                    break;
                }
            }
            for (StandInServer.Request r : server.requests()) {
                System.out.println("REQUEST " + r);
            }
        } finally {
            // Runs even on failure, so a later run does not point the app at a stopped server.
            server.stop();
            System.clearProperty(StandInServer.PROPERTY);
        }
        return shown;
    }

    private static Intent screenIntent(Application app, String screen, String extras) {
        // A leading dot is prefixed with the package name: with package "p", ".activity.X" becomes
        // "p.activity.X".
        Intent intent = new Intent().setClassName(app, screen.startsWith(".") ? app.getPackageName() + screen : screen);
        for (String pair : extras.split(",")) {
            // Limit 2 lets a value contain '='; pairs without '=' are skipped. All extras are
            // strings.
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
        // setup drives the activity through create, start, resume and visible.
        return controller.setup().get();
    }

    /**
     * Holds both answered permission requests and printed snack bar views, so each is handled
     * once.
     */
    private static final Set<Object> seen = new HashSet<>();
    /**
     * One controller per service class, so repeated starts reach the same instance's
     * onStartCommand.
     */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * toasts is the index of the next toast to print. starts is the start id, rising across the
     * whole run.
     */
    private static int toasts, starts;

    /**
     * Runs the main looper through animations and delays while requests come back: while the app has
     * requests in flight its clock stands, and it runs 6 s on after the last reply (within 60 s of real
     * time). Meanwhile, as the host does, starts each service the app asks for (one instance of each),
     * answers the screen's permission requests and prints the toasts and snack bars shown.
     */
    private static void settle(Activity activity) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 60000;
        // Runs at least 60 quiet steps (6 s of app time) after the last wait, and keeps going
        // while busy until the 60 s deadline. Example: a reply waited for at step 10 means running
        // through step 70.
        for (int quiet = 0; quiet < 60 || (Screens.busy() && System.currentTimeMillis() < end); quiet++) {
            if (Screens.step(end)) {
                quiet = 0;
            }
            Intent service;
            // An intent without a component ends this loop.
            while ((service = shadowOf(app).getNextStartedService()) != null && service.getComponent() != null) {
                System.out.println("SERVICE " + service.getComponent().getClassName());
                ServiceController<? extends Service> controller = services.get(service.getComponent().getClassName());
                if (controller == null) {
                    @SuppressWarnings("unchecked")
                    Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
                    controller = Robolectric.buildService(type, service).create();
                    services.put(service.getComponent().getClassName(), controller);
                }
                // Each start gets a new, increasing start id.
                controller.withIntent(service).startCommand(0, ++starts);
            }
            allow(activity);
            List<Toast> shown = shadowOf(app).getShownToasts();
            // Only toasts shown since the last pass are printed.
            for (; toasts < shown.size(); toasts++) {
                System.out.println("TOAST " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
            }
            snackbars(activity.getWindow().getDecorView());
        }
    }

    /** Answers the screen's last permission request as a user who allows what the manifest declares. */
    private static void allow(Activity activity) throws Exception {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Only the latest request is read; one already answered is skipped.
        if (request == null || !seen.add(request)) {
            return;
        }
        String[] declared = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // A permission is allowed exactly when the manifest declares it.
            boolean allowed = Arrays.asList(declared).contains(request.requestedPermissions[i]);
            if (allowed) {
                // Granting makes later permission checks report it as held.
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions[i]);
            }
            results[i] = allowed ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            System.out.println("PERMISSION " + request.requestedPermissions[i] + (allowed ? " allowed" : " denied"));
        }
        // Calls the callback the system would call after its dialog.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Prints the text of each snack bar newly shown on the screen. */
    private static void snackbars(View view) {
        // Each snack bar view is printed once; its children are not searched.
        if (view instanceof Snackbar.SnackbarLayout && seen.add(view)) {
            System.out.println("TOAST " + ((TextView) view.findViewById(android.support.design.R.id.snackbar_text)).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                snackbars(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static final Set<String> done = new HashSet<>();

    /** Types what is due on this screen, then taps the first due view; tells whether it tapped. */
    private static boolean tap(Activity activity, String type, String taps) throws Exception {
        // Pairs are remembered whole, so the same id with a different text is typed again.
        for (String pair : type.split(",")) {
            String[] kv = pair.split("=", 2);
            View view = kv.length == 2 ? find(activity, kv[0]) : null;
            // Only text views are typed into, each pair once per run.
            if (view instanceof TextView && done.add(pair)) {
                System.out.println("TYPE " + pair);
                ((TextView) view).setText(kv[1]);
            }
        }
        for (String name : taps.split(",")) {
            View view = find(activity, name);
            // Must be shown with all its ancestors and enabled. Each name is tapped once per run,
            // and only the first due one per turn.
            if (view != null && view.isShown() && view.isEnabled() && done.add(name)) {
                System.out.println("TAP " + name);
                // Climbs to the nearest clickable ancestor. If there is none, the outermost view
                // gets the tap.
                while (!view.isClickable() && view.getParent() instanceof View)
                    view = (View) view.getParent(); // as a touch: a row's text taps the row
                Screens.tap(view);
                return true;
            }
        }
        return false;
    }

    private static View find(Activity activity, String name) {
        // An unknown name gives id 0, so nothing is found.
        int id = activity.getResources().getIdentifier(name.trim(), "id", activity.getPackageName());
        return id == 0 ? null : activity.findViewById(id);
    }

    private static void shot(Activity activity, int index) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero size, and the decor can be 0 wide before layout.
        int width = Math.max(decor.getWidth(), 1);
        int height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // For example index 3 and LoginActivity give "03-LoginActivity.png".
        File file = new File(dir, String.format("%02d-%s.png", index, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREEN " + activity.getClass().getName() + " -> " + file + " texts=" + Screens.texts(activity));
    }
}
