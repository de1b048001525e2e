/*
 * Pairs a float oil value with an int state.
 */
package tj.proj.org.aprojectenterprise.entitys;

public class FuelLineEntity
{
	/**
	 * Candidate values for State. setState accepts any int, so nothing here enforces that State
	 * holds one of these three.
	 */
	public static final int FUEL_ERROR = -1;
	public static final int FUEL_NORMAL = 0;
	public static final int FUEL_WARNING = 1;

	private float Oil;
	private int State;

	public float getOil()
	{
		return Oil;
	}

	public void setOil(float oil)
	{
		this.Oil = oil;
	}

	public int getState()
	{
		return State;
	}

	public void setState(int state)
	{
		this.State = state;
	}

}
