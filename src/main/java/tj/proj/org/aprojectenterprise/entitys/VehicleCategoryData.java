/*
 * Bundles per-status vehicle counts with the vehicle list they describe. The three counts and the
 * list are set separately, so nothing here keeps them consistent with the list's length or each
 * vehicle's flags.
 */
package tj.proj.org.aprojectenterprise.entitys;

import java.util.List;

public class VehicleCategoryData {

    private int DistributionCount;// 补货车辆
    private int FreeCount;// 空闲车辆
    private int OverhaulCount;// 检修车辆
    /**
     * Null when never set; the setter keeps the caller's list itself.
     */
    private List<VehicleCategory> Vehicle;

    public int getDistributionCount() {
        return DistributionCount;
    }

    public void setDistributionCount(int distributionCount) {
        DistributionCount = distributionCount;
    }

    public int getFreeCount() {
        return FreeCount;
    }

    public void setFreeCount(int freeCount) {
        FreeCount = freeCount;
    }

    public int getOverhaulCount() {
        return OverhaulCount;
    }

    public void setOverhaulCount(int overhaulCount) {
        OverhaulCount = overhaulCount;
    }

    public List<VehicleCategory> getVehicle() {
        return Vehicle;
    }

    public void setVehicle(List<VehicleCategory> vehicle) {
        Vehicle = vehicle;
    }
}
