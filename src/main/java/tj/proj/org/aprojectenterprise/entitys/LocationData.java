package tj.proj.org.aprojectenterprise.entitys;

import java.io.Serializable;

/**
 * Last known position of the phone, kept as stable data "location_data"; all zero until a fix.
 */
public class LocationData implements Serializable {
    /**
     * Both coordinates at zero mean no fix yet. DriverService treats (0, 0) as a failed fix and
     * never stores it.
     */
    private double Latitude;
    private double Longitude;
    private String Address;

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

}
