// Stand-in for the Baidu map cluster utility: DefaultClusterRenderer; puts one marker on the map per cluster,
// or one per item for clusters that are not shown as a cluster.
package com.baidu.mapapi.clusterutil.clustering.view;

import android.content.Context;

import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DefaultClusterRenderer<T extends ClusterItem> {
    protected final BaiduMap mMap;
    private final List<Overlay> markers = new ArrayList<>();

    public DefaultClusterRenderer(Context context, BaiduMap map, ClusterManager<T> clusterManager) {
        mMap = map;
    }

    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() > 4;
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    /**
     * Empty here, so a cluster marker gets no icon unless a subclass sets one, unlike the utility,
     * whose default draws a bubble with the cluster's size.
     */
    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
    }

    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        for (Overlay marker : markers) {
            marker.remove();
        }
        markers.clear();
        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
                onBeforeClusterRendered(cluster, options);
                markers.add(mMap.addOverlay(options));
            } else {
                for (T item : cluster.getItems()) {
                    MarkerOptions options = new MarkerOptions().position(item.getPosition()).icon(item.getBitmapDescriptor());
                    onBeforeClusterItemRendered(item, options);
                    markers.add(mMap.addOverlay(options));
                }
            }
        }
    }
}
