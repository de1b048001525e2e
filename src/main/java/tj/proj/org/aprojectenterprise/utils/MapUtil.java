/*
 * Helpers for geographic and screen distances. Two great-circle formulas turn latitude/longitude
 * pairs into metres using the radius constant, and a pixel helper measures the distance between
 * screen points. Several formatters turn metre values into text, from plain two-decimal numbers to
 * Chinese range labels such as 500米内 or 3公里内. It also checks whether a known maps package is
 * installed and whether the GPS provider is enabled. All methods are static and keep no state
 * beyond the constants.
 */
package tj.proj.org.aprojectenterprise.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.LocationManager;
import android.support.annotation.NonNull;
import android.util.Log;

import java.text.DecimalFormat;
import java.util.List;

import tj.proj.org.aprojectenterprise.entitys.LocationData;

public class MapUtil {

    // 默认纬度
    public final static double LOCATE_LAT = 23.05932300;
    // 默认经度
    public final static double LOCATE_LON = 113.404157;
    // 地球半径(千米)
    public static final double EarthRadiu = 6378.13720703125;

    public static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    // 根据经纬度获得距离(球面余弦公式)　单位米
    public static double getDistance(double lat1, double lon1, double lat2, double lon2) {
        // 0.017453292519943295 is π/180, the same degree-to-radian factor that rad() uses.
        double radLat1 = lat1 * 0.017453292519943295;
        double radLat2 = lat2 * 0.017453292519943295;
        // This is the spherical law of cosines. Math.min clamps rounding overshoot above 1, which
        // would otherwise make acos return NaN for identical or very close points.
        return Math.acos(Math.min(1.0, Math.sin(radLat1) * Math.sin(radLat2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.cos(lon2 * 0.017453292519943295 - lon1 * 0.017453292519943295)))
                * EarthRadiu * 1000.0;
    }

    // 根据经纬度获得距离　单位米
    public static double DistanceOfTwoPoints(LocationData fromPoint, LocationData toPoint) {
        // Both points must be non-null; the work is delegated to the haversine overload.
        return DistanceOfTwoPoints(fromPoint.getLatitude(),fromPoint.getLongitude(),toPoint.getLatitude(),toPoint.getLongitude());
    }
    // 根据经纬度获得距离　单位米
    public static double DistanceOfTwoPoints(double lat1,double lon1,double lat2,double lon2) {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lon1) - rad(lon2);
        // Haversine form, which stays accurate over short distances where the cosine form loses
        // precision. Example: two points one degree of latitude apart give s = π/180, about 111.3
        // km.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s = EarthRadiu * 1000 * s; // 　转换成米
    }
    //根据屏幕坐标得到距离
    public static double setMapLength(Point start, Point end) {

        // Euclidean distance in screen pixels; (0,0) to (3,4) gives 5.
        return Math.sqrt(Math.pow(start.x - end.x, 2) + Math.pow(start.y - end.y, 2));

    }

    public static String formatDistance(double dis){
        // Zero and negative inputs return the fixed text; otherwise, for example, 3.14159 becomes
        // 3.14.
        if(dis <= 0){
            return "0.00";
        }
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(dis);
    }
    /**
     * 判断是否安装Google地图
     * @return 安装：true 未安装：false
     */
    public static boolean checkGoogleMap(@NonNull Context context){
        PackageManager pm = context.getPackageManager();
        boolean isInstall = false;
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        // Packages with a null versionName are skipped even if their name matches.
        for (int i = 0; i < packageInfos.size(); i++) {

            PackageInfo packageInfo = packageInfos.get(i);
            if (packageInfo.versionName != null){
                if("com.google.android.apps.maps".equals(packageInfo.packageName)){
                    isInstall = true;
                    break;
                }
            }
        }
        return isInstall;
    }

    /**
     * 判断GPS是否开启
     * @return 打开：true
     */
    public static boolean isOpenGPS(Context context) {
        // Only the GPS provider is checked; network location is not considered.
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位，定位级别可以精确到街（通过24颗卫星定位，在室外和空旷的地方定位准确、速度快） 
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return gps;
    }

    /**
     * 计算距离
     * @return 4083.00km
     */
    public static String getDistance(double dis){
        String kiloMeter;
        // Exactly 1000 stays in metres, giving 1000.0m, while 1500 gives 1.50km. The metre branch
        // prints the raw double, so 123.456 yields 123.456m.
        if(dis > 1000){
            DecimalFormat df = new DecimalFormat("0.00");
            kiloMeter = df.format(dis/1000) + "km";
        }else{
            kiloMeter = String.valueOf(dis)+"m";
        }
        return kiloMeter;
    }
    /**
     * 计算原地打卡距离范围
     * @return 1公里内
     */
    public static String getUserDistance(double dis){
        Log.i("getUserDistance","distance"+dis);
        String str_distance = null;
       // NaN fails every comparison and lands in the final branch.
       if (dis<500){
           str_distance = "500米内";
       }else if (dis >=500 && dis<1000){
           // Only steps 5 to 10 can match in this range. Exactly 500 matches at i = 5 and gives
           // 500米内; 650 satisfies 600 < 650 <= 700 at i = 7 and gives 700米内.
           for (int i = 1; i <= 10; i++) {
               // The lower bound is exclusive and the upper bound inclusive, so an exact multiple
               // such as 600 or 2000 falls into the step it ends.
               if (dis>(i-1)*100 && dis <= i * 100) {
                   str_distance =  i*100 +"米内";
                   break;
               }
           }
       }else if (dis >=1000 && dis<20000){
           // 1000 matches at i = 1 as 1公里内 and 1500 at i = 2 as 2公里内. Every value below 20000
           // finds a step by i = 20.
           for (int i = 1; i < 21; i++) {
               if (dis>(i-1)*1000 && dis <= i * 1000) {
                   str_distance = i +"公里内";
                   break;
               }
           }
       }else {
           str_distance = "20公里外";
       }
        Log.i("getUserDistance","str_distance"+str_distance);
        return str_distance;
    }

    /**
     * 计算我的用户距离范围
     */
    public static String getMyUserDistance(double dis){
        Log.i("getMyUserDistance","distance"+dis);
        String str_distance = null;
        if (dis<500){
            str_distance = "500米内";
        }else if (dis >=500 && dis<1000){
            for (int i = 1; i <= 10; i++) {
                if (dis>(i-1)*100 && dis <= i * 100) {
                    str_distance =  i*100 +"米内";
                    break;
                }
            }
        }else if (dis >=1000 && dis<20000){
            for (int i = 1; i < 21; i++) {
                if (dis>(i-1)*1000 && dis <= i * 1000) {
                    str_distance = i +"公里内";
                    break;
                }
            }
        }else{
            // Beyond 20 km the actual distance is shown with one decimal, so 25300 gives 25.3公里.
            DecimalFormat df = new DecimalFormat("#.0");
            str_distance = df.format(dis/1000)+"公里";
        }
        return str_distance;
    }
}
