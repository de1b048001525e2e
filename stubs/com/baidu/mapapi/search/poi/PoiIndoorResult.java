// Stand-in for the Baidu map search SDK: PoiIndoorResult (indoor places; never asked here).
package com.baidu.mapapi.search.poi;

public class PoiIndoorResult {
}
