/*
 * Record tying a fuel entry to a vehicle: a numeric id, vehicle code, car number, mileage and fuel
 * amount. It has no time field, unlike FuelRecord and FuelInput. It identifies the vehicle by code
 * and car number rather than by a numeric vehicle id.
 */
package tj.proj.org.aprojectenterprise.entitys;

public class FuelManager
{
	private int Id;
	private String VehicleCode;
	private String CarNumber;
	private double Mileage;
	private double FuelNumber;

	public int getId()
	{
		return Id;
	}

	public void setId(int id)
	{
		Id = id;
	}
	public String getVehicleCode()
	{
		return VehicleCode;
	}

	public void setVehicleCode(String vehicleCode)
	{
		VehicleCode = vehicleCode;
	}

	public String getCarNumber()
	{
		return CarNumber;
	}

	public void setCarNumber(String carNumber)
	{
		CarNumber = carNumber;
	}

	public double getMileage()
	{
		return Mileage;
	}

	public void setMileage(double mileage)
	{
		Mileage = mileage;
	}

	public double getFuelNumber()
	{
		return FuelNumber;
	}

	public void setFuelNumber(double fuelNumber)
	{
		FuelNumber = fuelNumber;
	}

}
