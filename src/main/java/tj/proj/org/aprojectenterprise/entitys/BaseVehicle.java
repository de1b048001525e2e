/*
 * Holds the vehicle fields shared by its subclasses. A protected constructor and writeToParcel,
 * which mirror each other field by field, let them be moved through a Parcel. A subclass that
 * calls these first must then append its own fields in the same order on both sides.
 */
package tj.proj.org.aprojectenterprise.entitys;

import android.os.Parcel;

/**
 * 车辆: the fields Vehicle and VehicleLocation share; written to a Parcel in field order.
 */
public class BaseVehicle {
    /**
     * Id has no public setter, so code outside this package and its subclasses can only read it.
     */
    protected int Id;
    protected String VehicleCode;
    protected String CarNumber;
    protected String CardId;
    protected double Capacity;
    protected double FuelHeight;
    protected double FuelCapacity;

    public BaseVehicle() {
    }

    protected BaseVehicle(Parcel in) {
        Id = in.readInt();
        VehicleCode = in.readString();
        CarNumber = in.readString();
        CardId = in.readString();
        // The capacity and fuel values are doubles, read with readDouble to match writeDouble.
        // Mixing types between the two sides would misalign every later value.
        Capacity = in.readDouble();
        FuelHeight = in.readDouble();
        FuelCapacity = in.readDouble();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeString(VehicleCode);
        dest.writeString(CarNumber);
        dest.writeString(CardId);
        dest.writeDouble(Capacity);
        dest.writeDouble(FuelHeight);
        dest.writeDouble(FuelCapacity);
    }

    public int getId() {
        return Id;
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

    public String getCardId() {
        return CardId;
    }

    public void setCardId(String cardId) {
        CardId = cardId;
    }

    public double getCapacity() {
        return Capacity;
    }

    public void setCapacity(double capacity) {
        Capacity = capacity;
    }

    public double getFuelHeight() {
        return FuelHeight;
    }

    public void setFuelHeight(double fuelHeight) {
        FuelHeight = fuelHeight;
    }

    public double getFuelCapacity() {
        return FuelCapacity;
    }

    public void setFuelCapacity(double fuelCapacity) {
        FuelCapacity = fuelCapacity;
    }

}
