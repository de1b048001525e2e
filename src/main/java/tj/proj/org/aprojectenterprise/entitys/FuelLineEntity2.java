/*
 * Pairs integer oil and speed values. Unlike FuelLineEntity it has no state field, and it stores
 * oil as an int rather than a float.
 */
package tj.proj.org.aprojectenterprise.entitys;

public class FuelLineEntity2
{
	private int Oil;
	private int Speed;

	public int getOil()
	{
		return Oil;
	}

	public void setOil(int oil)
	{
		this.Oil = oil;
	}

	public int getSpeed()
	{
		return Speed;
	}

	public void setSpeed(int speed)
	{
		this.Speed = speed;
	}

}
