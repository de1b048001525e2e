// Stand-in for the Baidu map search SDK: GeoCodeResult (answer of an address-to-point search; never asked here).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
