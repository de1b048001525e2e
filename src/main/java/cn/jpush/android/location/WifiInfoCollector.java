/*
 * Gathers the device's current Wi-Fi connection and latest scan results into WifiAccessPoint
 * objects and serializes them as a JSON array. The WifiManager is looked up once in the
 * constructor with a service name built by the static block, then shared by the enabled check, the
 * list builder and the getter. toJsonArray is the entry point: it calls getWifiList, which gives
 * an empty list when Wi-Fi is off, and otherwise the connected point first, followed by the
 * scanned points whose name differs from it.
 */
package cn.jpush.android.location;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import cn.jpush.android.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public final class WifiInfoCollector {
  /**
   * Set once at class load and passed to Context.getSystemService in the constructor.
   */
  private static final String serviceName;
  private WifiManager wifiManager;

  // XOR-decodes the obfuscated service name
  static {
    char[] chars = "".toCharArray();
    int length = chars.length;
    int ix = 0;

    if (length == 1 || length > ix)
      do {
        int j = ix;

        while (true) {
          char c = chars[ix];
          int key;
          // Keys rotate by position mod 5, and positions 3 and 4 share the default key.
          switch (j % 5) {
            case 0:
              key = 19;
              break;
            case 1:
              key = 103;
              break;
            case 2:
              key = 17;
              break;
            default:
              key = 40;
              break;
          }

          chars[ix] = (char) (c ^ key);
          j++;
          if (length != 0)
            break;
          ix = length;
        }

        ix = j;
      } while (length > ix);

    serviceName = new String(chars).intern();
  }

  public WifiInfoCollector(Context context){
    this.wifiManager = (WifiManager)context.getSystemService(serviceName);
  }

  private List<WifiAccessPoint> getWifiList(){
    boolean enabled = isWifiEnabled();
    ArrayList emptyList = new ArrayList();
    WifiAccessPoint connectedPoint = null;
		// Returns before the connection or scan results are queried; isWifiEnabled also reports
		// false when the platform call throws.
		if(!enabled)
			return emptyList;
    WifiInfo wifiInfo = this.wifiManager.getConnectionInfo();
    if (wifiInfo != null){
      WifiAccessPoint point = new WifiAccessPoint(this, wifiInfo.getBSSID(), wifiInfo.getRssi(), wifiInfo.getSSID());
      connectedPoint = point;
    }

    ArrayList list = new ArrayList();
    // The connected network is added first so it heads the JSON array.
    if (connectedPoint != null)
      list.add(connectedPoint);
    List scanResults = this.wifiManager.getScanResults();
    if ((scanResults != null) && (scanResults.size() > 0)){
      Iterator iterator = scanResults.iterator();

      while (true){
        if (!iterator.hasNext()){
          break;
        }
        WifiAccessPoint scannedPoint = new WifiAccessPoint(this, (ScanResult) iterator.next());
       // Scan entries are filtered by name only, so an entry with the connected network's name is
       // left out even when its address differs.
       if (!scannedPoint.ssid.equals(connectedPoint.ssid))
          list.add(scannedPoint);
      }
    }
    return list;
  }

  public final WifiManager getWifiManager() {
    return this.wifiManager;
  }

  public final boolean isWifiEnabled(){
      try{
          // Any exception from the platform call is logged and treated as Wi-Fi being off.
          boolean result =  this.wifiManager.isWifiEnabled();
          return result;
      }catch(Exception e){
          Logger.logIgnored();
          return false;
      }
  }

  public final JSONArray toJsonArray(){
    JSONArray jsonArray = new JSONArray();
      try{
    Iterator iterator = getWifiList().iterator();
          while (true) {
              if (!iterator.hasNext())
                break;
              // Each point becomes one JSON object; an exception ends the loop, and the entries
              // already added are still returned.
              jsonArray.put(((WifiAccessPoint)iterator.next()).toJson());
          }
      }catch(Exception e){
          Logger.logIgnored();
      }
    return jsonArray;
  }
}
