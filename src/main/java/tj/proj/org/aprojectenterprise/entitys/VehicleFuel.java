/*
 * Carries one vehicle's fuel figures: a record id, the vehicle code, the plate, a count, a volume,
 * a mileage value, total fuel and fuel per hundred, per vehicle and per unit volume. It is
 * Serializable and all fields are primitives or strings, so default Java serialization covers
 * them; with no serialVersionUID declared, changing the fields changes the computed serialization
 * id.
 */
package tj.proj.org.aprojectenterprise.entitys;

import java.io.Serializable;

public class VehicleFuel implements Serializable {
    private int Id;// 记录创建自增ID
    private String VehicleCode;// 车辆CODE
    private String CarNumber;//车牌号
    /**
     * An int count with no unit given; the figures after it are floats.
     */
    private int Number;
    private float Volume;// 数量
    private float MileageResult;// 返回里程数段区间
    /**
     * The derived figures are stored as given; nothing here computes HundredFuel, EachCarFuel or
     * EachPartyFuel from FuelNumber, mileage or volume.
     */
    private float FuelNumber;// 油耗
    private float HundredFuel;// 百公里油耗
    private float EachCarFuel;// 平均每车油
    private float EachPartyFuel;// 平均方油耗

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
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

    public int getNumber() {
        return Number;
    }

    public void setNumber(int number) {
        Number = number;
    }

    public float getVolume() {
        return Volume;
    }

    public void setVolume(float volume) {
        Volume = volume;
    }

    public float getMileageResult() {
        return MileageResult;
    }

    public void setMileageResult(float mileageResult) {
        MileageResult = mileageResult;
    }

    public float getFuelNumber() {
        return FuelNumber;
    }

    public void setFuelNumber(float fuelNumber) {
        FuelNumber = fuelNumber;
    }

    public float getHundredFuel() {
        return HundredFuel;
    }

    public void setHundredFuel(float hundredFuel) {
        HundredFuel = hundredFuel;
    }

    public float getEachCarFuel() {
        return EachCarFuel;
    }

    public void setEachCarFuel(float eachCarFuel) {
        EachCarFuel = eachCarFuel;
    }

    public float getEachPartyFuel() {
        return EachPartyFuel;
    }

    public void setEachPartyFuel(float eachPartyFuel) {
        EachPartyFuel = eachPartyFuel;
    }
}
