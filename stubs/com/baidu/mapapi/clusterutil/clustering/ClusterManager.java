// Stand-in for the Baidu map cluster utility: ClusterManager. Real work: groups the items that lie within
// 100 screen pixels of each other at the map's zoom level, and reclusters when a map move ends at another zoom.
package com.baidu.mapapi.clusterutil.clustering;

import android.content.Context;

import com.baidu.mapapi.clusterutil.MarkerManager;
import com.baidu.mapapi.clusterutil.clustering.view.DefaultClusterRenderer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener {
    static final double DISTANCE_PX = 100;

    private final BaiduMap map;
    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;
    private float clusteredZoom = -1;

    public ClusterManager(Context context, BaiduMap map) {
        this(context, map, new MarkerManager(map));
    }

    /**
     * The marker manager is ignored and no renderer is made, unlike the cluster utility, which
     * builds a DefaultClusterRenderer here, so cluster() shows nothing before setRenderer.
     */
    public ClusterManager(Context context, BaiduMap map, MarkerManager markerManager) {
        this.map = map;
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer = renderer;
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void clearItems() {
        items.clear();
    }

    /**
     * Clusters and renders at once on the calling thread, unlike the utility, which uses
     * background tasks.
     */
    public void cluster() {
        clusteredZoom = map.getMapStatus().zoom;
        double scale = 256 * Math.pow(2, clusteredZoom) / 360; // pixels per degree of longitude
        Set<Cluster<T>> clusters = new LinkedHashSet<>();
        List<T> left = new ArrayList<>(items);
        while (!left.isEmpty()) {
            final LatLng centre = left.get(0).getPosition();
            final List<T> members = new ArrayList<>();
            for (T item : left) {
                LatLng p = item.getPosition();
                double dy = (mercatorY(p.latitude) - mercatorY(centre.latitude)) * scale;
                if (Math.abs(p.longitude - centre.longitude) * scale <= DISTANCE_PX && Math.abs(dy) <= DISTANCE_PX) {
                    members.add(item);
                }
            }
            left.removeAll(members);
            clusters.add(new Cluster<T>() {
                public LatLng getPosition() {
                    return centre;
                }

                public Collection<T> getItems() {
                    return members;
                }

                public int getSize() {
                    return members.size();
                }
            });
        }
        if (renderer != null) {
            renderer.onClustersChanged(clusters);
        }
    }

    /** Mercator y of a latitude, in degrees like the longitude. */
    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return Math.toDegrees(0.5 * Math.log((1 + sin) / (1 - sin)));
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        if (status.zoom != clusteredZoom) {
            cluster();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
