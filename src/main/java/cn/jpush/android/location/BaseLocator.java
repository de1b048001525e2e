/*
 * Gathers location inputs for one request: cell-tower JSON from CellLocator, nearby Wi-Fi JSON
 * from WifiInfoCollector and a recent GPS fix string from GpsLocator, then runs the subclass's
 * doLocate. startLocating runs once per start/stop cycle, checks a permission before each source
 * and records whether Wi-Fi was already on, so that stop can switch it off again. startScan2
 * advances a small scan state and posts numbered messages to a LocationHandler while a Wi-Fi scan
 * is requested. A WifiScanReceiver bound to this instance is registered when Wi-Fi must first be
 * switched on, and in that case startLocating does not call doLocate.
 */
package cn.jpush.android.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.telephony.CellLocation;
import android.widget.Toast;

import cn.jpush.android.util.Logger;
import cn.jpush.android.util.SystemUtils;

import java.util.Date;

import org.json.JSONArray;

public abstract class BaseLocator {

    public static int scanTimeout = 15000;
    /**
     * Process-wide switch that startScan2 checks together with the per-instance allowWifiToggle;
     * both must be true before Wi-Fi is switched on there.
     */
    public static boolean wifiToggleAllowed = true;
    static boolean debug;
    /**
     * Seven constants: entries 1 to 4 are permission names passed to SystemUtils.hasPermission, 0
     * and 5 are broadcast actions the Wi-Fi receiver is registered for, and 6 is the default tag.
     */
    private static final String[] strings;
    JSONArray wifiJson;
    protected boolean scanning;
    Context context;
    CellLocator cellLocator;
    WifiInfoCollector wifiHelper;
    public String tag;

    private GpsLocator locationCache;
    private boolean allowWifiToggle;
    private boolean started;
    private JSONArray cellJson;
    /**
     * Wi-Fi state seen at startLocating; when Wi-Fi was off then, stop switches it off again.
     */
    private boolean wifiWasEnabled;
    private String locationString;
    int retryCount;
    private int retries;
    boolean skipWifi;
    long startTime;
    int[] cellIds;
    LocationHandler handler;
    boolean waiting;
    /**
     * Scan state: startScan2 acts only at 1 and moves it to 2, and stop resets it to 0 once it is
     * above 0.
     */
    int state;
    boolean wifiScanStarted;
    final BroadcastReceiver wifiReceiver;

    private BaseLocator(Context ctx) {
        allowWifiToggle = false;
        wifiToggled = false;
        createdAt = new Date();
        skipWifi = false;
        started = false;
        wifiReceiver = new WifiScanReceiver(this);
        context = ctx.getApplicationContext();
        cellLocator = new CellLocator(ctx);
        wifiHelper = new WifiInfoCollector(ctx);
        locationCache = new GpsLocator(ctx);
    }

    /**
     * Falls back to the default tag when the given tag is null or empty.
     */
    private BaseLocator(Context ctx, String s) {
        this(ctx);
        if (s != null && !"".equals(s)) {
            tag = s;
            return;
        } else {
            tag = strings[6];
            return;
        }
    }

    private BaseLocator(Context ctx, String s, boolean skip) {
        this(ctx, s);
        skipWifi = skip;
    }

    public BaseLocator(Context ctx, String s, boolean skip, boolean allowToggle) {
        this(ctx, s, skip);
        allowWifiToggle = allowToggle;
    }

    void showDebugToast(Object o) {
        // Runs only while debug is set; a duration of 0 is Toast.LENGTH_SHORT.
        if (debug) {
            o.toString();
            Logger.b();
            String s1 = String.valueOf(o);
            Toast.makeText(context, s1, 0).show();
        }
    }

    /**
     * True only when all four permissions that startLocating checks are granted; stop requires
     * this before it unregisters the receiver.
     */
    public static boolean hasLocationPermissions(Context ctx) {
        return SystemUtils.hasPermission(ctx, strings[1]) && SystemUtils.hasPermission(ctx, strings[3]) && SystemUtils.hasPermission(ctx, strings[4]) && SystemUtils.hasPermission(ctx, strings[2]);
    }

    public abstract void doLocate();

    public final String getLocationString() {
        String s = locationCache.getLocationInfo();
        if (s == null) {
            s = "";
        }
        return s;
    }

    public final void setCellJson(JSONArray jsonarray) {
        cellJson = jsonarray;
    }

    public final JSONArray getCellJson() {
        // With the first permission missing, no cell data is returned. When the CellLocator holds
        // a CDMA reading, a fresh array is built; otherwise the array captured by startLocating or
        // given to setCellJson is returned.
        if (!SystemUtils.hasPermission(context, strings[1])) {
            return null;
        }
        if (cellLocator.isLocated()) {
            return cellLocator.getCdmaJsonArray();
        } else {
            return cellJson;
        }
    }

    public final void setWifiJson(JSONArray jsonarray) {
        wifiJson = jsonarray;
    }

    public final JSONArray getWifiJson() {
        if (wifiJson != null) {
            return wifiJson;
        } else {
            return null;
        }
    }

    /**
     * Needs handler set and state at 1; in any other state it returns without effect. If Wi-Fi is
     * already on, a scan starts directly. If toggling is refused, message 5 is posted at once. If
     * enabling Wi-Fi fails, message 5 is posted after 8000 ms instead.
     */
    public final void startScan2() {
        if (state != 1) {
            return;
        }
        CellLocation.requestLocationUpdate();
        state = 2;
        handler.sendEmptyMessage(1);
        if (wifiHelper.getWifiManager().isWifiEnabled()) {
            wifiHelper.getWifiManager().startScan();
            wifiScanStarted = false;
            return;
        }
        if (!allowWifiToggle) {
            handler.sendEmptyMessageDelayed(5, 0L);
            return;
        }
        startTime = System.currentTimeMillis();
        if (wifiToggleAllowed && wifiHelper.getWifiManager().setWifiEnabled(true)) {
            wifiScanStarted = true;
            return;
        }
        handler.sendEmptyMessageDelayed(5, 8000L);
    }

    /**
     * Runs once until stop clears started. Each source is read only if its permission is granted;
     * otherwise its result is cleared.
     */
    public final void startLocating() {
        if (started) {
            return;
        }
        started = true;
        allowWifiToggle = false;
        skipWifi = false;
        if (SystemUtils.hasPermission(context, strings[1])) {
            cellJson = cellLocator.getCellInfoJson();
        } else {
            Logger.e();
            cellJson = null;
        }
        if (SystemUtils.hasPermission(context, strings[3])) {
            wifiWasEnabled = wifiHelper.isWifiEnabled();
            if (wifiHelper.isWifiEnabled()) {
                wifiJson = wifiHelper.toJsonArray();
            } else if (!allowWifiToggle) {
                wifiJson = null;
            } else if (SystemUtils.hasPermission(context, strings[4])) {
                if (!skipWifi) {
                    // Both actions go to the same receiver, which stop later unregisters; Wi-Fi is
                    // then switched on, and wifiToggled keeps doLocate from running below.
                    context.registerReceiver(wifiReceiver, new IntentFilter(strings[0]));
                    context.registerReceiver(wifiReceiver, new IntentFilter(strings[5]));
                    wifiHelper.getWifiManager().setWifiEnabled(true);
                    wifiToggled = true;
                }
            } else {
                Logger.e();
                wifiJson = null;
            }
        } else {
            Logger.e();
            wifiJson = null;
        }
        if (!SystemUtils.hasPermission(context, strings[2])) {
            Logger.e();
            locationString = "";
        } else {
            if (locationCache.isGpsEnabled()) {
                locationCache.startLocating();
                // A GPS fix is used only if it is non-empty and less than 30000 ms old. A fix
                // taken 12 s ago is kept; one 45 s old leaves locationString unchanged.
                if ("" != locationCache.getLocationInfo() && locationCache.getLocationInfo() != null && System.currentTimeMillis() - locationCache.getLastFixTime() < 30000L) {
                    retries = 0;
                    locationString = locationCache.getLocationInfo();
                }
            } else {
                locationString = "";
            }
        }
        // When Wi-Fi was switched on above, doLocate is left to the Wi-Fi path instead of running
        // now.
        if (!wifiToggled && !skipWifi) {
            doLocate();
        }
    }

    /**
     * GPS and Wi-Fi are released first. The receiver, handler and state are torn down only if a
     * scan state was reached and all four permissions are present.
     */
    public final void stop() {
        started = false;
        if (SystemUtils.hasPermission(context, strings[2]) && locationCache.isGpsEnabled()) {
            locationCache.stopLocating();
        }
        if (!wifiWasEnabled && SystemUtils.hasPermission(context, strings[4])) {
            wifiHelper.getWifiManager().setWifiEnabled(false);
        }
        if (state <= 0 || !hasLocationPermissions(context)) {
            return;
        }
        context.unregisterReceiver(wifiReceiver);
        handler = null;
        state = 0;
        if (!wifiWasEnabled) {
            scanning = false;
            wifiHelper.getWifiManager().setWifiEnabled(false);
        }
    }

    private boolean wifiToggled;
    private final Date createdAt;

    static {
        String as[] = {"", "", "", "", "", "", ""};
        strings = as;
    }

}
