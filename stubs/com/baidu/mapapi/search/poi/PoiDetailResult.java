// Stand-in for the Baidu map search SDK: PoiDetailResult (details of one place; never asked here).
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
