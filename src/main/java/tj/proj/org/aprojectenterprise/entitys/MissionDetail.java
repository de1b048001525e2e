/*
 * Detail record for one mission. It holds a code, project name, address and coordinates,
 * construction site, volume, production time, rank, slump, buyer company, the vehicle by code and
 * car number, unloading mode, a list of order contacts and an int state. It only stores values and
 * validates none of them. The contact list is kept by reference, so a caller that changes the list
 * it passed in also changes this object.
 */
package tj.proj.org.aprojectenterprise.entitys;

import java.util.List;

public class MissionDetail
{
	private String Code;
	private String ProjectName;
	private String ProjectAddress;

	/**
	 * Coordinates are separate doubles with no range check; an unset pair reads as 0.0, 0.0.
	 */
	private double ProjectLongitude;
	private double ProjectLatitude;

	private String ConstructionSite;
	private double Volume;
	/**
	 * Production time is kept as an unparsed string.
	 */
	private String ProductionTime;
	/**
	 * Rank and slump are stored as text, so nothing here compares or converts them.
	 */
	private String Rank;
	private String Slump;
	private String BuyerCompany;
	private String VehicleCode;
	private String CarNumber;
	private String UnloadingMode;
	private List<Contact> OrderContacts;
	/**
	 * State is a raw int with no named values in this class; it is 0 until set.
	 */
	private int State;

	public String getCode()
	{
		return Code;
	}

	public void setCode(String code)
	{
		this.Code = code;
	}

	public String getProjectName()
	{
		return ProjectName;
	}

	public void setProjectName(String projectName)
	{
		this.ProjectName = projectName;
	}

	public String getProjectAddress()
	{
		return ProjectAddress;
	}

	public void setProjectAddress(String projectAddress)
	{
		this.ProjectAddress = projectAddress;
	}

	public double getProjectLongitude()
	{
		return ProjectLongitude;
	}

	public void setProjectLongitude(double projectLongitude)
	{
		this.ProjectLongitude = projectLongitude;
	}

	public double getProjectLatitude()
	{
		return ProjectLatitude;
	}

	public void setProjectLatitude(double projectLatitude)
	{
		this.ProjectLatitude = projectLatitude;
	}

	public String getConstructionSite()
	{
		return ConstructionSite;
	}

	public void setConstructionSite(String constructionSite)
	{
		this.ConstructionSite = constructionSite;
	}

	public double getVolume()
	{
		return Volume;
	}

	public void setVolume(double volume)
	{
		this.Volume = volume;
	}

	public String getProductionTime()
	{
		return ProductionTime;
	}

	public void setProductionTime(String productionTime)
	{
		this.ProductionTime = productionTime;
	}

	public String getRank()
	{
		return Rank;
	}

	public void setRank(String rank)
	{
		this.Rank = rank;
	}

	public String getSlump()
	{
		return Slump;
	}

	public void setSlump(String slump)
	{
		this.Slump = slump;
	}

	public String getBuyerCompany()
	{
		return BuyerCompany;
	}

	public void setBuyerCompany(String buyerCompany)
	{
		this.BuyerCompany = buyerCompany;
	}

	public String getVehicleCode()
	{
		return VehicleCode;
	}

	public void setVehicleCode(String vehicleCode)
	{
		this.VehicleCode = vehicleCode;
	}

	public String getCarNumber()
	{
		return CarNumber;
	}

	public void setCarNumber(String carNumber)
	{
		this.CarNumber = carNumber;
	}

	public String getUnloadingMode()
	{
		return UnloadingMode;
	}

	public void setUnloadingMode(String unloadingMode)
	{
		this.UnloadingMode = unloadingMode;
	}

	public List<Contact> getOrderContacts()
	{
		return OrderContacts;
	}

	public void setOrderContacts(List<Contact> orderContacts)
	{
		this.OrderContacts = orderContacts;
	}

	public int getState()
	{
		return State;
	}

	public void setState(int state)
	{
		State = state;
	}

}
