// Stand-in for the Baidu location SDK: BDLocation (a position fix).
package com.baidu.location;

public class BDLocation {
    public static final String BDLOCATION_BD09LL_TO_GCJ02 = "bd09ll2gcj";

    private double latitude;
    private double longitude;
    private String addrStr;

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
