/*
 * Checks that VehicleClusterManager, once registered as the map's status-change listener, tracks
 * the zoom of each finished map move and regroups vehicles at that zoom. newManager attaches a
 * VehicleClusterRender whose cluster-icon callback records each cluster size into clusterSizes.
 * vehicle builds items whose single-icon callback records into singles. Both lists are fields
 * shared within a test, so a test clears them before it checks a later round.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.entitys.VehicleLocation;

@RunWith(RobolectricTestRunner.class)
public class VehicleClusterManagerTest {

    /**
     * Holds the size passed for every cluster icon drawn, in order, so one round with a single
     * group of two vehicles reads "[2]".
     */
    private final List<Integer> clusterSizes = new ArrayList<>();
    /**
     * Holds each vehicle drawn on its own rather than inside a cluster.
     */
    private final List<VehicleLocation> singles = new ArrayList<>();

    private VehicleClusterManager newManager(BaiduMap map) {
        Context context = RuntimeEnvironment.getApplication();
        VehicleClusterManager manager = new VehicleClusterManager(context, map);
        manager.setRenderer(new VehicleClusterRender(context, new VehicleClusterRender.OnClusterBitmapDescriptor() {
            @Override
            public BitmapDescriptor OnClusterBitmapDescriptor(int clusterSize) {
                clusterSizes.add(clusterSize);
                return null;
            }
        }, map, manager));
        // Without this registration, map moves would not reach the manager, so neither getCurZoom
        // nor reclustering on zoom would follow the map.
        map.setOnMapStatusChangeListener(manager);
        return manager;
    }

    private VehicleItem vehicle(double lat, double lng) {
        // Builds the location with Gson from a JSON object with only VLatitude and VLongitude, so
        // every other field keeps its default.
        VehicleLocation location = new Gson().fromJson("{\"VLatitude\":" + lat + ",\"VLongitude\":" + lng + "}", VehicleLocation.class);
        return new VehicleItem(location, new VehicleItem.OnBitmapDescriptor() {
            @Override
            public BitmapDescriptor OnBitmapDescriptor(VehicleLocation l) {
                singles.add(l);
                return null;
            }
        });
    }

    @Test
    public void keepsTheZoomOfTheFinishedMapMove() {
        BaiduMap map = new MapView(RuntimeEnvironment.getApplication()).getMap();
        VehicleClusterManager manager = newManager(map);

        // Each finished move replaces the zoom the manager holds, so it reads 15 after this move
        // and 11.5 after the next.
        map.animateMapStatus(MapStatusUpdateFactory.zoomTo(15f));
        assertEquals(15f, manager.getCurZoom(), 0f);
        map.animateMapStatus(MapStatusUpdateFactory.zoomTo(11.5f));
        assertEquals(11.5f, manager.getCurZoom(), 0f);
    }

    @Test
    public void nearVehiclesFormOneClusterUntilTheMapZoomsIn() {
        BaiduMap map = new MapView(RuntimeEnvironment.getApplication()).getMap();
        VehicleClusterManager manager = newManager(map);
        map.animateMapStatus(MapStatusUpdateFactory.zoomTo(10f));
        manager.addItem(vehicle(39.90, 116.40));
        manager.addItem(vehicle(39.91, 116.41));
        manager.addItem(vehicle(31.23, 121.47)); // far away: always alone

        // At zoom 10 the two points 0.01 degree apart in both latitude and longitude share one
        // cluster of size 2, while the third is drawn alone.
        manager.cluster();
        assertEquals("[2]", clusterSizes.toString());
        assertEquals(1, singles.size());

        clusterSizes.clear();
        singles.clear();
        // At zoom 19 the same two points lie far apart on screen, so no cluster icon is drawn and
        // all three come out single.
        map.animateMapStatus(MapStatusUpdateFactory.zoomTo(19f)); // reclusters at the new zoom
        assertEquals("[]", clusterSizes.toString());
        assertEquals(3, singles.size());
    }
}
