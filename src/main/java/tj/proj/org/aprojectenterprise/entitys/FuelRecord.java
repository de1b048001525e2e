/*
 * One refuelling entry with an id, total mileage, fuel volume and a time string.
 */
package tj.proj.org.aprojectenterprise.entitys;

public class FuelRecord
{
	private int Id;
	private double Mileage; // 车辆行驶总里程
	private double FuelNumber;// 加油体积
	/**
	 * This field name is lower-case, unlike its siblings, so the setter assigns it through
	 * this.time. The time is kept as an unparsed string.
	 */
	private String time;

	public int getId()
	{
		return Id;
	}

	public void setId(int id)
	{
		Id = id;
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
		return time;
	}

	public void setTime(String time)
	{
		this.time = time;
	}

}
