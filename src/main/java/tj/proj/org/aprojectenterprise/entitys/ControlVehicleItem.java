/*
 * Carries one vehicle's codes, timestamps, plate number, last coordinates, driver name and status
 * codes. It implements Serializable so that Java serialization can write and read the whole
 * object.
 */
package tj.proj.org.aprojectenterprise.entitys;

import java.io.Serializable;

/**
 * 描述：控车功能车辆实体类
 */
public class ControlVehicleItem implements Serializable {
    private String Code;
    /**
     * All time fields are kept as strings exactly as given, and no parsing or format check happens
     * here.
     */
    private String CreationTime;
    private String InCompanyTime;
    private String VehicleCode;
    private String GpsTime;
    private String CarNumber;//车牌
    /**
     * The coordinates default to 0.0 until set, and nothing checks their range.
     */
    private double Longitude;//经度
    private double Latitude;//纬度

    /**
     * Direct, State and CarState are raw int codes whose meanings come only from their trailing
     * comments. The setters accept any int, and a new instance reads 0 for each, which is a listed
     * code in all three.
     */
    private int Direct;//重车轻车状态 0 重车  1 轻车
    private String DriverUserName;//司机姓名
    private int State;//车辆是否使用中 0 项目使用中 1公里空闲  2其他项目
    private int CarState;//车辆状态 0 删除 , 1 不是 2 未删除


    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getCreationTime() {
        return CreationTime;
    }

    public void setCreationTime(String creationTime) {
        CreationTime = creationTime;
    }

    public String getInCompanyTime() {
        return InCompanyTime;
    }

    public void setInCompanyTime(String inCompanyTime) {
        InCompanyTime = inCompanyTime;
    }

    public String getVehicleCode() {
        return VehicleCode;
    }

    public void setVehicleCode(String vehicleCode) {
        VehicleCode = vehicleCode;
    }

    public String getGpsTime() {
        return GpsTime;
    }

    public void setGpsTime(String gpsTime) {
        GpsTime = gpsTime;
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

    public int getDirect() {
        return Direct;
    }

    public void setDirect(int direct) {
        Direct = direct;
    }

    public String getDriverUserName() {
        return DriverUserName;
    }

    public void setDriverUserName(String driverUserName) {
        DriverUserName = driverUserName;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public int getCarState() {
        return CarState;
    }

    public void setCarState(int carState) {
        CarState = carState;
    }
}
