/*
 * Input record for one refuelling entry: the vehicle's numeric id, a mileage reading, the fuel
 * amount and a time kept as a plain string. Values are stored as given, with no range or format
 * checks.
 */
package tj.proj.org.aprojectenterprise.entitys;

public class FuelInput
{

	private int VehicleId;
	private double Mileage;

	private double FuelNumber;

	private String Time;

	public int getVehicleId()
	{
		return VehicleId;
	}

	public void setVehicleId(int vehicleId)
	{
		VehicleId = vehicleId;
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

	public String getTime()
	{
		return Time;
	}

	public void setTime(String time)
	{
		Time = time;
	}

}
