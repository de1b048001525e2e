/*
 * Holds one vehicle's tallies (a count, a volume and a distance) keyed by a vehicle code, each
 * read and written through plain getters and setters with no checks.
 */
package tj.proj.org.aprojectenterprise.entitys;

public class StatisticsInfo {
    /**
     * Names which vehicle the three numbers belong to; null until set.
     */
    private String VehicleCode;

    private int Count;

    private double Volume;

    private double Distance;

    public String getVehicleCode() {
        return VehicleCode;
    }

    public void setVehicleCode(String vehicleCode) {
        VehicleCode = vehicleCode;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public double getVolume() {
        return Volume;
    }

    public void setVolume(double volume) {
        Volume = volume;
    }

    public double getDistance() {
        return Distance;
    }

    public void setDistance(double distance) {
        Distance = distance;
    }
}
