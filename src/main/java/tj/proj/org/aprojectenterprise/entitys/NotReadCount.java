/*
 * Carries a single unread count as an int, defaulting to 0.
 */
package tj.proj.org.aprojectenterprise.entitys;

public class NotReadCount
{
	private int Count;

	public int getCount()
	{
		return Count;
	}

	public void setCount(int count)
	{
		Count = count;
	}

}
