/*
 * Holds one Wi-Fi access point reading (network name, hardware address, signal level), built
 * either from a platform ScanResult or from raw values, and turns it into a JSON object whose keys
 * come from a string table filled once when the class loads. Instances sort strongest signal first
 * through compareTo. equals and hashCode both combine the signal level with the hardware address,
 * so two readings of the same address at different levels are distinct. Each instance keeps a
 * reference to the collector that created it.
 */
package cn.jpush.android.location;

import android.net.wifi.ScanResult;

import cn.jpush.android.util.Logger;
import cn.jpush.android.util.StringUtils;

import org.json.JSONObject;

public final class WifiAccessPoint
  implements Comparable
{
  /**
   * Key table used only by toJson; its four slots are assigned once by the static block below and
   * then read by index.
   */
  private static final String[] strings;
        public final String ssid;
        public final String bssid;
        public final int rssi;
  final WifiInfoCollector collector;

  // XOR-decodes the obfuscated string table
  static
  {
    // Each pass of the outer loop produces one entry; i tracks which slot comes next and starts at
    // -1, so the default branch fills slot 0.
    String[] decoded = new String[4];
    String str = "";
    int i = -1;
    int index = 0;

    outer:
    while (true)
    {
      char[] chars = str.toCharArray();
      int length = chars.length;
      int pos = 0;
      // A one-character string goes through the XOR step at once; longer strings reach it through
      // decode = true at the bottom of the loop, and each pass XORs one character and moves pos on
      // by one until pos reaches length.
      boolean decode = length == 1;

      while (true)
      {
        if (decode)
        {
          int keyIndex = pos;
          while (true)
          {
            char c = chars[pos];
            int key;
            // The key repeats every five positions, so the character at position 7 is XORed with
            // the key for 7 % 5 = 2.
            switch (keyIndex % 5)
            {
            case 0:
              key = 15;
              break;
            case 1:
              key = 47;
              break;
            case 2:
              key = 79;
              break;
            case 3:
              key = 75;
              break;
            default:
              key = 11;
              break;
            }
            chars[pos] = ((char)(c ^ key));
            keyIndex++;
            if (length != 0)
              break;
            pos = length;
          }
          pos = keyIndex;
          decode = false;
          continue;
        }
        if (length <= pos)
        {
          String value = new String(chars).intern();
          // Slots fill in the order 0, 1, 2, 3; the case for i = 2 stores the last one, publishes
          // the array and leaves the loop.
          switch (i)
          {
          case 0:
            decoded[index] = value;
            str = "";
            i = 1;
            index = 2;
            continue outer;
          case 1:
            decoded[index] = value;
            index = 3;
            str = "";
            i = 2;
            continue outer;
          case 2:
            decoded[index] = value;
            strings = decoded;
            break outer;
          default:
            decoded[index] = value;
            str = "";
            i = 0;
            index = 1;
            continue outer;
          }
        }
        decode = true;
      }
    }
  }

  public WifiAccessPoint(WifiInfoCollector wifiInfoCollector, ScanResult scanResult){
    this.collector = wifiInfoCollector;
      this.bssid = scanResult.BSSID;
      this.rssi = scanResult.level;
      // The name goes through StringUtils.clean, while the address and level are stored as given.
      this.ssid = StringUtils.clean(scanResult.SSID);
  }

  public WifiAccessPoint(WifiInfoCollector wifiInfoCollector, String bssid, int rssi, String ssid){
    this.collector = wifiInfoCollector;
      this.bssid = bssid;
      this.rssi = rssi;
      this.ssid = StringUtils.clean(ssid);
  }

  public final JSONObject toJson(){
      JSONObject result = new JSONObject();
      try {
          result.put(strings[2], this.bssid);
          result.put(strings[0], this.rssi);
          result.put(strings[3], this.ssid);
          // The fourth key is written with the constant 0 for every point.
          result.put(strings[1], 0);
      }catch(Exception e){
          Logger.logIgnored();
      }
      return result;
  }

  // orders by descending signal strength
  @Override
  public final int compareTo(Object o) {
      WifiAccessPoint other = (WifiAccessPoint)o;
      // Subtracting this level from the other's puts higher levels first: for this = -40 and other
      // = -70 the result is -70 - (-40) = -30, so the -40 point sorts ahead.
      return other.rssi-this.rssi;
  }

  @Override
  public final boolean equals(Object other){
      if(other == this)
          return true;
      if(other instanceof WifiAccessPoint){
          WifiAccessPoint wap = (WifiAccessPoint)other;
          // Two points match only with the same level and the same address; the name plays no
          // part.
          if(wap.rssi == this.rssi && wap.bssid.equals(this.bssid)){
              return true;
          }
      }
      return false;
  }

  @Override
  public final int hashCode()
  {
    // Uses the same two fields as equals, so equal points get equal hash codes.
    return this.rssi ^ this.bssid.hashCode();
  }
}
