/*
 * Checks under Robolectric how WifiAccessPoint values sort and compare. Points are built either
 * from a ScanResult or from a BSSID, a level and an SSID. Sorting must put the strongest signal
 * first and strip the double quotes around an SSID. A point must also equal one built from the
 * same BSSID, level and name.
 */
package cn.jpush.android.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.net.wifi.ScanResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WifiAccessPointTest {
    /**
     * Fills only the public SSID, BSSID and level fields of a new ScanResult; every other field
     * keeps its default.
     */
    private static ScanResult scan(String ssid, String bssid, int level) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = bssid;
        r.level = level;
        return r;
    }

    @Test
    public void accessPointsFromScanSortStrongestFirst() {
        WifiInfoCollector collector = new WifiInfoCollector(RuntimeEnvironment.getApplication());
        List<WifiAccessPoint> points = new ArrayList<>();
        points.add(new WifiAccessPoint(collector, scan("yard", "00:11:22:33:44:01", -80)));
        points.add(new WifiAccessPoint(collector, scan("office", "00:11:22:33:44:02", -40)));
        // The SSID is passed wrapped in double quotes; the assertions below expect the quotes
        // removed.
        points.add(new WifiAccessPoint(collector, "00:11:22:33:44:03", -60, "\"plant\""));
        // Levels -80, -40 and -60 must come out as -40, -60, -80: the least negative dBm first.
        Collections.sort(points);

        assertEquals("office", points.get(0).ssid);
        assertEquals("plant", points.get(1).ssid);
        assertEquals(-80, points.get(2).rssi);
        assertEquals(points.get(0), new WifiAccessPoint(collector, "00:11:22:33:44:02", -40, "office"));
        assertNotEquals(points.get(0), points.get(1));
    }
}
