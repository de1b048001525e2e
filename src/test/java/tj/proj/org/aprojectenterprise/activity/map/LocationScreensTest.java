/*
 * Opens the two map place pickers and the offline-map screen in Robolectric, with the device
 * position supplied through the baidu.location system property, which each test starts with and
 * which is cleared afterwards. touch sends raw motion events to the MapView. The expected
 * coordinate is taken from the map's own projection of the touched screen point, so results are
 * compared with what the map computes rather than with fixed numbers. texts and collect walk the
 * list views and gather, in tree order, the text of every TextView with a given id.
 */
package tj.proj.org.aprojectenterprise.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.Screens;

/** Picking a place on the map, and the offline map downloads. */
@RunWith(RobolectricTestRunner.class)
public class LocationScreensTest {

    @Before
    public void device() {
        // Read as latitude,longitude; the later checks compare against these same two numbers.
        System.setProperty("baidu.location", "39.0851,117.1994");
    }

    @After
    public void noFix() {
        // Cleared so that later tests start without a device fix.
        System.clearProperty("baidu.location");
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now, with meta state 0; each event is dispatched on
        // its own.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void locationSelect_returnsThePointLongPressed() throws Exception {
        // As the company screen opens it for its creator, at the company's saved point.
        Activity a = Screens.open(LocationSelectActivity.class, new Intent().putExtra("latitude", 39.0851)
                .putExtra("longitude", 117.1994).putExtra("isCreateUser", true));
        MapView mapView = a.findViewById(R.id.location_mapView);
        // A point a quarter of the way in from the top-left lies away from the centre, where the
        // saved point sits, so the pick differs from the start; the last assertion checks this.
        int x = mapView.getWidth() / 4, y = mapView.getHeight() / 4;
        LatLng picked = mapView.getMap().getProjection().fromScreenLocation(new Point(x, y));

        touch(mapView, MotionEvent.ACTION_DOWN, x, y);
        // Settling between down and up holds the press long enough to count as a long press.
        Screens.settle(8);
        touch(mapView, MotionEvent.ACTION_UP, x, y);
        Screens.settle(2);
        // The address is read from the screen before submitting, and the result must carry that
        // same text.
        String address = ((TextView) a.findViewById(R.id.location_curLocation)).getText().toString();
        a.findViewById(R.id.location_btnSubmit).performClick();

        ShadowActivity shadow = shadowOf(a);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(picked.latitude, shadow.getResultIntent().getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(picked.longitude, shadow.getResultIntent().getDoubleExtra("longitude", 0), 1e-9);
        assertEquals(address, shadow.getResultIntent().getStringExtra("address"));
        // Fails if the screen returned the point it was opened with rather than the one pressed.
        assertNotEquals(39.0851, picked.latitude, 1e-4);
    }

    @Test
    public void locationSelect_withoutAPointOrAddressReturnsNothing() throws Exception {
        // Cleared here as well, so the screen has neither a device fix nor a point in its intent.
        System.clearProperty("baidu.location");
        Activity a = Screens.open(LocationSelectActivity.class, new Intent().putExtra("isCreateUser", true));
        a.findViewById(R.id.location_btnSubmit).performClick();

        // With no point and no address, the submit tap leaves the screen open.
        assertEquals(false, a.isFinishing());
    }

    @Test
    public void getLocation_startsAtTheDeviceFixAndReturnsTheCentreDraggedTo() throws Exception {
        // As a new project opens it before any point was marked (0, 0).
        Activity a = Screens.open(GetLocationActivity.class, new Intent().putExtra("longitude", 0d).putExtra("latitude", 0d));
        MapView mapView = a.findViewById(R.id.bmapView);
        BaiduMap map = mapView.getMap();
        // The intent's 0,0 counts as no point, so the map centres on the device fix.
        assertEquals(39.0851, map.getMapStatus().target.latitude, 1e-9);

        int cx = mapView.getWidth() / 2, cy = mapView.getHeight() / 2;
        touch(mapView, MotionEvent.ACTION_DOWN, cx, cy);
        // A single move of 60 by 40 pixels drags the map; the new centre is read after the up.
        touch(mapView, MotionEvent.ACTION_MOVE, cx - 60, cy - 40);
        touch(mapView, MotionEvent.ACTION_UP, cx - 60, cy - 40);
        LatLng centre = map.getMapStatus().target;
        a.findViewById(R.id.btn_saveLocation).performClick();
        Screens.settle(2);

        ShadowActivity shadow = shadowOf(a);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Checks that the drag actually moved the centre, so the result is not just the device
        // fix.
        assertNotEquals(39.0851, centre.latitude, 1e-5);
        assertEquals(centre.latitude, shadow.getResultIntent().getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(centre.longitude, shadow.getResultIntent().getDoubleExtra("longitude", 0), 1e-9);
    }

    private static List<String> texts(View root, int id) {
        List<String> list = new ArrayList<>();
        collect(root, id, list);
        return list;
    }

    private static void collect(View v, int id, List<String> list) {
        // Ids repeat across list rows, so every match in the subtree is kept, in tree order.
        if (v.getId() == id && v instanceof TextView) {
            list.add(((TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), id, list);
            }
        }
    }

    @Test
    public void offlineMaps_listTheCitiesAndDownloadTheOneChosen() throws Exception {
        // As the mine tab opens it.
        Activity a = Screens.open(DownLoadMapActivity.class, new Intent());
        ExpandableListView cities = a.findViewById(R.id.lv_citiys);
        // Three groups in this order, read from the group rows only.
        assertEquals("[全国基础包, 天津市, 河北省]", texts(cities, R.id.listview_map_dl_name_text).toString());
        cities.expandGroup(2);
        Screens.settle(1);
        // Expanding the third group shows its two cities under the child-row id.
        assertEquals("[石家庄市, 唐山市]", texts(cities, R.id.listview_map_dl_city_text).toString());

        // getChildAt counts only the rows on screen, so index 1 is the second group row, which
        // sits ahead of group 2's children.
        View tianjin = cities.getChildAt(1);
        tianjin.findViewById(R.id.listview_map_dl_download_text).performClick();
        Screens.settle(1);

        ListView downloads = a.findViewById(R.id.lv_off_maps);
        // Starting a download swaps the city list for the download list, which then holds only the
        // chosen city.
        assertEquals(View.VISIBLE, downloads.getVisibility());
        assertEquals(View.GONE, cities.getVisibility());
        assertEquals("[天津市]", texts(downloads, R.id.title).toString());
    }
}
