/*
 * Holds one delivery task as read from a data source: order and vehicle identifiers, trip
 * timestamps kept as plain strings, distances, and the latest GPS reading, with integer codes for
 * task, GPS and unloading state. Most members are plain accessors, but two pieces of logic read
 * the state codes. compareTo, with its helper sortDistance, orders tasks by the distance that
 * matters in each task's current state. getGpsStateColor turns the GPS, unloading and task states
 * into one display color. The class is Serializable and has no transient fields, so every instance
 * field, index and viewLeft included, is written out with it.
 */
package tj.proj.org.aprojectenterprise.entitys;

import android.graphics.Color;
import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * 配送任务实体
 */
public class DispatchDistribution implements Comparable, Serializable {

    /**
     * 状态：0未开始 1去项目 2在项目 3返回公司 5已完成 100可关闭
     */
    public static final int STATE_NOT_START = 0;

    /**
     * No constant here has the value 4, so a State of 4, like any other unlisted value, takes the
     * same path as STATE_IN_PROJECT in compareTo and sortDistance.
     */
    public static final int STATE_GO_PROJECT = 1;

    public static final int STATE_IN_PROJECT = 2;

    public static final int STATE_BACK_COMPANY = 3;

    public static final int STATE_FINISH = 5;

    public static final int STATE_CLOSE = 100;

    /**
     * gps状态1行驶中，2未行驶，3无信号，4途中卸货
     */
    public static final int GPS_STATE_UNLOADING = 4;

    public static final int GPS_STATE_NO_SIGN = 3;

    public static final int GPS_STATE_STOP = 2;

    /**
     * getGpsStateColor tests only DRIVING, NO_SIGN and UNLOADING by name, so GPS_STATE_STOP
     * reaches the final fallback color unless an unloading rule matches first.
     */
    public static final int GPS_STATE_DRIVING = 1;

    /**
     * 卸货状态 0未开始，1进行中，2已完成
     */
    public static final int UNBURDEN_STATE_NOT_START = 0;

    /**
     * DOING and FINISH change the display color only when State is also 2; in any other task state
     * the unloading code has no effect there.
     */
    public static final int UNBURDEN_STATE_DOING = 1;

    public static final int UNBURDEN_STATE_FINISH = 2;

    private int index;

    private String Code;

    private String OrderCode;

    private String ProductionLineCode;

    private double Volume;

    private int TransIndex;

    private String ProductionTime;

    private double CumulativeVolume;

    private int IsInvalid;

    /**
     * Picks the distance that compareTo uses as this task's sort key, and takes part in two of the
     * color rules; the setter accepts any int without checking it.
     */
    private int State;

    private String Dispatcher;

    private String VehicleCode;

    private String CarNumber;

    private String DriverUserName;

    private int UnburdenState;

    private String OutCompanyTime;

    private String InCompanyTime;

    private String InProjectTime;

    private String OutProjectTime;

    private String UnburdenTime;

    private String UnburdenEndTime;

    private double CompanyToProjectDistance;

    private double ProjectToCompanyDistance;

    /**
     * Sort key for tasks in State 0 or 1.
     */
    private double VehilceToProjectDistance;

    /**
     * Sort key for tasks in State 3.
     */
    private double VehicleToCompanyDistance;

    private String GpsTime;

    /**
     * gps状态1行驶中，2未行驶，3无信号，4途中卸货
     */
    private int GpsState;

    private double Speed;

    private double Longitude;

    private double Latitude;

    private String CreationTime;

    private String WaitUnloadingTime;

    private String SumTime;

    private float Direct;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getOrderCode() {
        return OrderCode;
    }

    public void setOrderCode(String orderCode) {
        OrderCode = orderCode;
    }

    public String getProductionLineCode() {
        return ProductionLineCode;
    }

    public void setProductionLineCode(String productionLineCode) {
        ProductionLineCode = productionLineCode;
    }

    public double getVolume() {
        return Volume;
    }

    public void setVolume(double volume) {
        Volume = volume;
    }

    public int getTransIndex() {
        return TransIndex;
    }

    public void setTransIndex(int transIndex) {
        TransIndex = transIndex;
    }

    public String getProductionTime() {
        return ProductionTime;
    }

    public void setProductionTime(String productionTime) {
        ProductionTime = productionTime;
    }

    public double getCumulativeVolume() {
        return CumulativeVolume;
    }

    public void setCumulativeVolume(double cumulativeVolume) {
        CumulativeVolume = cumulativeVolume;
    }

    public int getIsInvalid() {
        return IsInvalid;
    }

    public void setIsInvalid(int isInvalid) {
        IsInvalid = isInvalid;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getDispatcher() {
        return Dispatcher;
    }

    public void setDispatcher(String dispatcher) {
        Dispatcher = dispatcher;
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

    public String getDriverUserName() {
        return DriverUserName;
    }

    public void setDriverUserName(String driverUserName) {
        DriverUserName = driverUserName;
    }

    public int getUnburdenState() {
        return UnburdenState;
    }

    public void setUnburdenState(int unburdenState) {
        UnburdenState = unburdenState;
    }

    public String getOutCompanyTime() {
        return OutCompanyTime;
    }

    public void setOutCompanyTime(String outCompanyTime) {
        OutCompanyTime = outCompanyTime;
    }

    public String getInCompanyTime() {
        return InCompanyTime;
    }

    public void setInCompanyTime(String inCompanyTime) {
        InCompanyTime = inCompanyTime;
    }

    public String getInProjectTime() {
        return InProjectTime;
    }

    public void setInProjectTime(String inProjectTime) {
        InProjectTime = inProjectTime;
    }

    public String getOutProjectTime() {
        return OutProjectTime;
    }

    public void setOutProjectTime(String outProjectTime) {
        OutProjectTime = outProjectTime;
    }

    public String getUnburdenTime() {
        return UnburdenTime;
    }

    public void setUnburdenTime(String unburdenTime) {
        UnburdenTime = unburdenTime;
    }

    public String getUnburdenEndTime() {
        return UnburdenEndTime;
    }

    public void setUnburdenEndTime(String unburdenEndTime) {
        UnburdenEndTime = unburdenEndTime;
    }

    public double getCompanyToProjectDistance() {
        return CompanyToProjectDistance;
    }

    public void setCompanyToProjectDistance(double companyToProjectDistance) {
        CompanyToProjectDistance = companyToProjectDistance;
    }

    public double getProjectToCompanyDistance() {
        return ProjectToCompanyDistance;
    }

    public void setProjectToCompanyDistance(double projectToCompanyDistance) {
        ProjectToCompanyDistance = projectToCompanyDistance;
    }

    public double getVehilceToProjectDistance() {
        return VehilceToProjectDistance;
    }

    public void setVehilceToProjectDistance(double vehilceToProjectDistance) {
        VehilceToProjectDistance = vehilceToProjectDistance;
    }

    public double getVehicleToCompanyDistance() {
        return VehicleToCompanyDistance;
    }

    public void setVehicleToCompanyDistance(double vehicleToCompanyDistance) {
        VehicleToCompanyDistance = vehicleToCompanyDistance;
    }

    public String getGpsTime() {
        return GpsTime;
    }

    public void setGpsTime(String gpsTime) {
        GpsTime = gpsTime;
    }

    public int getGpsState() {
        return GpsState;
    }

    public void setGpsState(int gpsState) {
        GpsState = gpsState;
    }

    public double getSpeed() {
        return Speed;
    }

    public void setSpeed(double speed) {
        Speed = speed;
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

    public String getCreationTime() {
        return CreationTime;
    }

    public void setCreationTime(String creationTime) {
        CreationTime = creationTime;
    }

    public String getWaitUnloadingTime() {
        return WaitUnloadingTime;
    }

    public void setWaitUnloadingTime(String waitUnloadingTime) {
        WaitUnloadingTime = waitUnloadingTime;
    }

    public String getSumTime() {
        return SumTime;
    }

    public void setSumTime(String sumTime) {
        SumTime = sumTime;
    }

    /**
     * Orders tasks by the distance that fits this task's State: vehicle to project for 0 and 1,
     * vehicle to company for 3. A smaller distance compares lower, so an ascending sort puts the
     * nearest vehicle first. For example, 2.5 against 4.0 gives -1. Only this task's State picks
     * its own key; tasks in any other state have no distance and sort before all of these.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        // Any other argument, null included, returns -1, so this task sorts before it.
        if (!(o instanceof DispatchDistribution)) {
            return -1;
        }
        DispatchDistribution other = (DispatchDistribution) o;
        if (STATE_NOT_START == this.State || STATE_GO_PROJECT == this.State) {
            // Compares this task's key with the other task's own key, so tasks in different states
            // still compare by distance: this State 0 at 3.0 against another in State 3 with
            // vehicle-to-company 5.0 gives -1.
            if (this.VehilceToProjectDistance > other.sortDistance()) {
                return 1;
            } else if (this.VehilceToProjectDistance < other.sortDistance()) {
                return -1;
            } else {
                return 0;
            }
        } else if (STATE_BACK_COMPANY == this.State) {
            // Same three-way comparison as above, using the distance back to the company.
            if (this.VehicleToCompanyDistance > other.sortDistance()) {
                return 1;
            } else if (this.VehicleToCompanyDistance < other.sortDistance()) {
                return -1;
            } else {
                return 0;
            }
        }
        // States 2, 5, 100 and any unknown value end here: -1 against a task with a distance key,
        // 0 against another task in such a state.
        return other.sortDistance() == Double.NEGATIVE_INFINITY ? 0 : -1;
    }

    /**
     * Gives the same key that compareTo reads from this task, so both sides of a comparison are
     * chosen by the same state rule.
     */
    private double sortDistance() {
        if (STATE_NOT_START == State || STATE_GO_PROJECT == State) {
            return VehilceToProjectDistance;
        } else if (STATE_BACK_COMPANY == State) {
            return VehicleToCompanyDistance;
        }
        // Negative infinity is below every finite distance, so a task with a distance key never
        // compares below one without a key, and two keyless tasks compare equal.
        return Double.NEGATIVE_INFINITY;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    private int viewLeft;

    public int getViewLeft() {
        return viewLeft;
    }

    public void setViewLeft(int viewLeft) {
        this.viewLeft = viewLeft;
    }

    public float getDirect() {
        return Direct;
    }

    public void setDirect(float direct) {
        Direct = direct;
    }

    //gps状态1行驶中，2未行驶，3无信号，4途中卸货
    public int getGpsStateColor() {
        // The checks run in priority order, so no-signal wins over everything: a task with
        // GpsState 3 that is also unloading at State 2 still gets the first color.
        if (getGpsState() == DispatchDistribution.GPS_STATE_NO_SIGN) {
            return Color.parseColor("#8f999b");
        } else if (getGpsState() == DispatchDistribution.GPS_STATE_UNLOADING || (getUnburdenState() == DispatchDistribution.UNBURDEN_STATE_DOING && getState() == 2)) {
            return Color.parseColor("#FF00FF");
        } else if (getUnburdenState() == DispatchDistribution.UNBURDEN_STATE_FINISH && getState() == 2) {
            return Color.parseColor("#00c0ed");
        } else if (getGpsState() == DispatchDistribution.GPS_STATE_DRIVING) {
            return Color.parseColor("#30c81b");
        } else {
            // Reached for GPS_STATE_STOP and for any unlisted GPS code that the earlier unloading
            // rules do not catch.
            return Color.parseColor("#fe0003");
        }
    }
}
