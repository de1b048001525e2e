/*
 * Describes one vehicle alert: which vehicle by id, code and plate, its driver, where it was, what
 * the warning says and when it went off. It is Serializable and all its fields are primitives or
 * strings, so default serialization covers it, and accessors pass values through unchanged.
 */
package tj.proj.org.aprojectenterprise.entitys;

import java.io.Serializable;

public class VehicleWarning implements Serializable {
    private int VehicleId;
    private String VehicleCode;
    private String CarNumber;
    private String DriverName;
    /**
     * Plain doubles with no range check; both read 0.0 until set, which is also a valid position.
     */
    private double Latitude;
    private double Longitude;
    private String WarningContent;
    /**
     * Held as text, so nothing here parses or orders alarm times.
     */
    private String AlarmTime;

    public String getAlarmTime() {
        return AlarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        AlarmTime = alarmTime;
    }

    public String getDriverName() {
        return DriverName;
    }

    public void setDriverName(String driverName) {
        DriverName = driverName;
    }

    public String getWarningContent() {
        return WarningContent;
    }

    public void setWarningContent(String warningContent) {
        WarningContent = warningContent;
    }

    public int getVehicleId() {
        return VehicleId;
    }

    public void setVehicleId(int vehicleId) {
        VehicleId = vehicleId;
    }

    public String getVehicleCode() {
        return VehicleCode;
    }

    public void setVehicleCode(String vehicleCode) {
        VehicleCode = vehicleCode;
    }

    public String getCarNumber() {
        return CarNumber;
    }

    public void setCarNumber(String carNumber) {
        CarNumber = carNumber;
    }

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
}
