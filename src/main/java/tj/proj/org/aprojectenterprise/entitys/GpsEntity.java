/*
 * Holds one GPS fix for a vehicle and renders it, or a list of fixes, as JSON-like text built by
 * hand. Fields are protected, so subclasses can read them directly. The instance toJsonStr writes
 * six fields in a fixed order. The static toJsonStr joins those strings with commas inside square
 * brackets.
 */
package tj.proj.org.aprojectenterprise.entitys;

import java.util.List;

public class GpsEntity
{
	protected int Id;
	protected String VehicleCode;
	protected int CompanyId;
	protected double Longitude;
	protected double Latitude;
	protected String GpsTime;
	protected String DeviceName;

	public int getId()
	{
		return Id;
	}

	public String getVehicleCode()
	{
		return VehicleCode;
	}

	public void setVehicleCode(String vehicleCode)
	{
		VehicleCode = vehicleCode;
	}

	public int getCompanyId()
	{
		return CompanyId;
	}

	public void setCompanyId(int companyId)
	{
		CompanyId = companyId;
	}

	public void setId(int id)
	{
		Id = id;
	}

	public double getLongitude()
	{
		return Longitude;
	}

	public void setLongitude(double longitude)
	{
		Longitude = longitude;
	}

	public double getLatitude()
	{
		return Latitude;
	}

	public void setLatitude(double latitude)
	{
		Latitude = latitude;
	}

	public String getGpsTime()
	{
		return GpsTime;
	}

	public void setGpsTime(String gpsTime)
	{
		GpsTime = gpsTime;
	}

	public String getDeviceName()
	{
		return DeviceName;
	}

	public void setDeviceName(String deviceName)
	{
		DeviceName = deviceName;
	}

	/**
	 * Id is left out of the output. Each key is written bare, and each value, numbers included, is
	 * written inside double quotes. A null string field comes out as the text null inside quotes.
	 */
	public String toJsonStr()
	{
		return new StringBuffer().append("{")
				.append("VehicleCode:\"" + VehicleCode + "\",")
				.append("CompanyId:\"" + CompanyId + "\",")
				.append("Longitude:\"" + Longitude + "\",")
				.append("Latitude:\"" + Latitude + "\",")
				.append("GpsTime:\"" + GpsTime + "\",")
				.append("DeviceName:\"" + DeviceName + "\"")
				.append("}").toString();
	}

	public static String toJsonStr(List<GpsEntity> gpsEntities){
		// A null or empty list yields the empty string rather than an empty pair of brackets.
		if (gpsEntities == null||gpsEntities.size() == 0)
		{
			return"";
		}
		StringBuffer sb = new StringBuffer();
		sb.append("[");

		int len = gpsEntities.size();
		// With exactly one element, a null entry makes the whole result empty. With several
		// elements, the loop skips null entries and appends a comma after every entry except the
		// one at the last index.
		if(len == 1){
			GpsEntity gpsEntity = gpsEntities.get(0);
			if (gpsEntity == null)
			{
				return "";
			}
			sb.append(gpsEntity.toJsonStr());
		}else{
			for (int i = 0; i < len; i++)
			{
				GpsEntity gpsEntity = gpsEntities.get(i);
				if (gpsEntity == null)
				{
					continue;
				}
				if (i == len - 1)
				{
					sb.append(gpsEntity.toJsonStr());
				}
				else
				{
					sb.append(gpsEntity.toJsonStr());
					sb.append(",");
				}
			}
		}

		sb.append("]");
		return sb.toString();
	}
}
