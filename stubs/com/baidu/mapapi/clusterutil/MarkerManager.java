// Stand-in for the Baidu map cluster utility: MarkerManager (groups of markers on one map).
package com.baidu.mapapi.clusterutil;

import com.baidu.mapapi.map.BaiduMap;

public class MarkerManager {
    public MarkerManager(BaiduMap map) {
    }
}
