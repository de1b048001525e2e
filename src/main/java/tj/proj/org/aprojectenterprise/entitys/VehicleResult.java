/*
 * Pairs an int id with a list of vehicles; the list is stored as passed and stays null until set.
 */
package tj.proj.org.aprojectenterprise.entitys;

import java.util.List;

/**
 * 调度订单
 */
public class VehicleResult {
    private int Id;//车辆ID
    private List<Vehicle> Vehicles;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public List<Vehicle> getVehicles() {
        return Vehicles;
    }

    public void setVehicles(List<Vehicle> vehicles) {
        Vehicles = vehicles;
    }
}
