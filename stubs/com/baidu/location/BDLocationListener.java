// Stand-in for the Baidu location SDK: BDLocationListener (receives position fixes).
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
