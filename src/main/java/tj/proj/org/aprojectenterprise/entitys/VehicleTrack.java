/*
 * One point on a vehicle's track: a longitude, a latitude, a speed and a GPS time.
 */
package tj.proj.org.aprojectenterprise.entitys;

/**
 * 车辆轨迹
 */
public class VehicleTrack {
    private double Longitude;
    private double Latitude;
    /**
     * A long here, unlike the string GpsTime in VehicleLocation, so points compare numerically;
     * this class fixes no unit.
     */
    private long GpsTime;
    private int Speed;

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public long getGpsTime() {
        return GpsTime;
    }

    public void setGpsTime(long gpsTime) {
        GpsTime = gpsTime;
    }

    public int getSpeed() {
        return Speed;
    }

    public void setSpeed(int speed) {
        Speed = speed;
    }
}
