/*
 * Mutable record for one distribution entry: a numeric id, a code, a volume, a creation time kept
 * as an unparsed string, and a sign flag.
 */
package tj.proj.org.aprojectenterprise.entitys;

public class DriverDistributionSST
{
	private int Id;
	private String Code;
	private double Volume;

	private String CreationTime;

	private boolean IsSign;

	public int getId()
	{
		return Id;
	}

	public void setId(int id)
	{
		Id = id;
	}

	public String getCode()
	{
		return Code;
	}

	public void setCode(String code)
	{
		Code = code;
	}

	public double getVolume()
	{
		return Volume;
	}

	public void setVolume(double volume)
	{
		Volume = volume;
	}

	public String getCreationTime()
	{
		return CreationTime;
	}

	public void setCreationTime(String creationTime)
	{
		CreationTime = creationTime;
	}

	/**
	 * The flag is read through isSign() but written through setIsSign().
	 */
	public boolean isSign()
	{
		return IsSign;
	}

	public void setIsSign(boolean isSign)
	{
		IsSign = isSign;
	}

}
