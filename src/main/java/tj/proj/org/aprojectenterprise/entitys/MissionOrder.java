/*
 * Summary record of one mission order: a code, project, site, contract count, production time,
 * rank, slump, unloading mode, remark, owner, cumulative volume and one contact person with phone.
 * Unlike MissionDetail, it holds a single contact as two strings instead of a contact list. It
 * adds a remark, a contract count and a cumulative production volume, but has no coordinates,
 * vehicle or state. Values are stored as given, with no checks.
 */
package tj.proj.org.aprojectenterprise.entitys;

public class MissionOrder
{
	private String Code;// 编号
	private String ProjectName;// 工程名称
	private String ConstructionSite;// 施工部位
	/**
	 * The count is a double, not an int, so a fractional value is stored as given.
	 */
	private double Number;// 合同车数
	/**
	 * The date is kept as an unparsed string.
	 */
	private String ProductionTime;// 生产日期
	private String Rank;// 标号
	private String Slump;// 坍落度
	private String UnloadingMode;// 卸货方式
	private String Remark;// 备注
	private String BuyerCompany;// 业主
	/**
	 * Set directly; nothing here sums it from other records.
	 */
	private double ProductionVolume;// 累计生产量
	private String ContactTel;// 联系人电话
	private String ContactPerson;// 联系人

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

	public String getConstructionSite()
	{
		return ConstructionSite;
	}

	public void setConstructionSite(String constructionSite)
	{
		this.ConstructionSite = constructionSite;
	}

	public double getNumber()
	{
		return Number;
	}

	public void setNumber(double number)
	{
		this.Number = number;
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

	public String getUnloadingMode()
	{
		return UnloadingMode;
	}

	public void setUnloadingMode(String unloadingMode)
	{
		this.UnloadingMode = unloadingMode;
	}

	public String getRemark()
	{
		return Remark;
	}

	public void setRemark(String remark)
	{
		this.Remark = remark;
	}

	public String getBuyerCompany()
	{
		return BuyerCompany;
	}

	public void setBuyerCompany(String buyerCompany)
	{
		this.BuyerCompany = buyerCompany;
	}

	public double getProductionVolume()
	{
		return ProductionVolume;
	}

	public void setProductionVolume(double productionVolume)
	{
		this.ProductionVolume = productionVolume;
	}

	public String getContactTel()
	{
		return ContactTel;
	}

	public void setContactTel(String contactTel)
	{
		this.ContactTel = contactTel;
	}

	public String getContactPerson()
	{
		return ContactPerson;
	}

	public void setContactPerson(String contactPerson)
	{
		this.ContactPerson = contactPerson;
	}

}
