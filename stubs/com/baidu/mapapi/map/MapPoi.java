// Stand-in for the Baidu map SDK: MapPoi (a point of interest tapped on the map).
package com.baidu.mapapi.map;

/**
 * Holds none of the SDK's fields, such as name and position.
 */
public class MapPoi {
}
