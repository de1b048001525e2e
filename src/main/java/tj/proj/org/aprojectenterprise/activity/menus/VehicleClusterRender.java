/*
 * Decides how vehicle items are drawn: clusters of two or more become one marker with an icon from
 * the callback, and single items become plain markers. Each marker carries a Bundle. Single
 * markers hold the item's location under "Vehicle" with Number 1, and cluster markers hold only
 * Number set to the cluster size, so a click handler can tell them apart by Number. After each
 * re-clustering, the map's info window is hidden when the number of clusters changes, unless
 * setIsHideInfoWindow(false) asked to skip one hide.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import android.content.Context;
import android.os.Bundle;

import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.clusterutil.clustering.view.DefaultClusterRenderer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;

import java.util.Set;

public class VehicleClusterRender extends DefaultClusterRenderer<VehicleItem> {

    private OnClusterBitmapDescriptor onClusterBitmapDescriptor;

    /**
     * -1 means no clusters have been rendered yet, so the first change never hides the window.
     */
    private int lastClusterSize = -1;

    private boolean isHideInfoWindow = true;

    public VehicleClusterRender(Context context, OnClusterBitmapDescriptor onClusterBitmapDescriptor, BaiduMap baiduMap, ClusterManager<VehicleItem> clusterManager) {
        super(context, baiduMap, clusterManager);
        this.onClusterBitmapDescriptor = onClusterBitmapDescriptor;
    }

    @Override
    protected void onBeforeClusterItemRendered(VehicleItem item, MarkerOptions markerOptions) {

        Bundle bundle = new Bundle();
        bundle.putParcelable("Vehicle", item.mLocation);
        bundle.putInt("Number", 1);
        markerOptions.extraInfo(bundle);
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<VehicleItem> cluster, MarkerOptions markerOptions) {

        // Without a callback the icon is set to null.
        markerOptions.icon(onClusterBitmapDescriptor != null ? onClusterBitmapDescriptor.OnClusterBitmapDescriptor(cluster.getSize()) : null);//设置聚合小图标
        Bundle extraInfo = new Bundle();
        extraInfo.putInt("Number", cluster.getSize());
        markerOptions.extraInfo(extraInfo);
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<VehicleItem> cluster) {
        return cluster.getSize() >= 2;
    }


    /**
     * 聚合数量变化时是否隐藏InfoWindow，设为false时只跳过下一次隐藏
     */
    public void setIsHideInfoWindow(boolean isHideInfoWindow) {
        this.isHideInfoWindow = isHideInfoWindow;
    }

    @Override
    public void onClustersChanged(Set<? extends Cluster<VehicleItem>> clusters) {
        super.onClustersChanged(clusters);

        // For example, going from 5 clusters to 4 hides the window, while 5 to 5 leaves it shown.
        if (lastClusterSize != -1 && lastClusterSize != clusters.size()) {
            if (isHideInfoWindow) {
                mMap.hideInfoWindow();
            } else {
                // The flag is reset after one skipped hide, so the next change in count hides the
                // window again.
                isHideInfoWindow = true;
            }
        }

        // The count is saved on every call, so the next comparison is against this one.
        lastClusterSize = clusters.size();
    }


    public interface OnClusterBitmapDescriptor {
        BitmapDescriptor OnClusterBitmapDescriptor(int clusterSize);
    }
}
