/*
 * Clusters vehicle items on a Baidu map and remembers the zoom level reached after each finished
 * map movement. Marker clicks go straight to the base behaviour.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import android.content.Context;

import com.baidu.mapapi.clusterutil.MarkerManager;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;

public class VehicleClusterManager extends ClusterManager<VehicleItem> {

    private float curZoom;

    /**
     * @param context  上下文
     * @param baiduMap 百度地图对象
     */
    public VehicleClusterManager(Context context, BaiduMap baiduMap) {
        super(context, baiduMap);
    }

    public VehicleClusterManager(Context context, BaiduMap baiduMap, MarkerManager markerManager) {
        super(context, baiduMap, markerManager);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return super.onMarkerClick(marker);
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        super.onMapStatusChangeFinish(mapStatus);
        // The zoom is read after the base class handles the change. It stays 0 until the first
        // finished change or a setCurZoom call.
        curZoom = mapStatus.zoom;
    }

    public float getCurZoom() {
        return curZoom;
    }

    public void setCurZoom(float curZoom) {
        this.curZoom = curZoom;
    }
}
