/*
 * Extends the base vehicle with driver details and status fields. It holds one driver as id, name
 * and phone, and several drivers as two strings, plus a boolean state, an inspection date string
 * and a remark; every accessor stores and returns values directly.
 */
package tj.proj.org.aprojectenterprise.entitys;

public class Vehicle extends BaseVehicle {
    /**
     * Protected like DriverName and DriverPhone, so subclasses can reach these three directly; the
     * fields below are private.
     */
    protected int DriverId;// 车辆司机id
    protected String DriverName;
    protected String DriverPhone;

    /**
     * Several driver ids and names each packed into one string; nothing here splits them or keeps
     * them in step with DriverId.
     */
    private String DriverIds;
    private String DriverNames;
    private boolean State = false;
    private String InspectionDate;
    private String Remark;

    public int getDriverId() {
        return DriverId;
    }

    public void setDriverId(int driverId) {
        DriverId = driverId;
    }

    public String getDriverIds() {
        return DriverIds;
    }

    public void setDriverIds(String driverIds) {
        DriverIds = driverIds;
    }

    public String getDriverNames() {
        return DriverNames;
    }

    public void setDriverNames(String driverNames) {
        DriverNames = driverNames;
    }

    public String getDriverName() {
        return DriverName;
    }

    public void setDriverName(String driverName) {
        DriverName = driverName;
    }

    public String getDriverPhone() {
        return DriverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        DriverPhone = driverPhone;
    }

    public boolean isState() {
        return State;
    }

    public void setState(boolean state) {
        State = state;
    }

    public String getInspectionDate() {
        return InspectionDate;
    }

    public void setInspectionDate(String inspectionDate) {
        InspectionDate = inspectionDate;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }
}
