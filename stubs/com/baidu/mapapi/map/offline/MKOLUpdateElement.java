// Stand-in for the Baidu map SDK: MKOLUpdateElement (state of one city's offline map download).
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
    public static final int DOWNLOADING = 1;
    public static final int SUSPENDED = 3;

    public int cityID;
    public String cityName;
    public int ratio;
    public int status;
    public boolean update;
}
