/*
 * Describes one production plan row: the order code, project, construction unit and site, concrete
 * grade, slump, unloading mode, volume, contacts, line code and remarks, plus a type flag and a
 * display total. Every member is a plain field with a matching getter and setter, with no checks
 * or conversions. Callers fill the object field by field and read it back for display.
 */
package tj.proj.org.aprojectenterprise.entitys;

public class ProductionPlan {
	
	/**
	 * The identifier is an int here, while the order code below is kept as a String.
	 */
	private int Id;//编号
	
	/**
	 * Per its comment, 1 marks a normal order and 2 a package order, but the setter accepts any
	 * int and 0 stays in place until it is set.
	 */
	private int OrderType  ;        // 订单类型  1 普通订单, 2 套餐 
	
	//用于显示套餐总方量，配送总方量
	private String SumNumber;
	
	/**
	 * SumNumber is text, so the package or delivery total is shown exactly as supplied and is
	 * never calculated from Number.
	 */
	public String getSumNumber() {
		return SumNumber;
	}
	public void setSumNumber(String sumNumber) {
		SumNumber = sumNumber;
	}
	
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public int getOrderType() {
		return OrderType;
	}
	public void setOrderType(int orderType) {
		OrderType = orderType;
	}
	/**
	 *下达时间
	 */
	private String ProductionTime;
	
	/**
	 * The issue time is stored as an unparsed String, so its format depends entirely on whoever
	 * sets it.
	 */
	public String getProductionTime() {
		return ProductionTime;
	}
	public void setProductionTime(String productionTime) {
		ProductionTime = productionTime;
	}
	/**
	 *订单编号
	 */
	private String Code;
	/**
	 *工程名称
	 */
	private String ProjectName;
	/**
	 *施工单位
	 */
	private String ConstructionUnit;
	/**
	 *施工部位
	 */
	private String ConstructionSite;
	/**
	 *砼标号
	 */
	private String ProductName;
	/**
	 *特殊要求
	 */
	private String SpecialRequire;
	/**
	 *坍落度
	 */
	private String Slump;
	/**
	 *卸料方式
	 */
	private String UnloadingMode;
	/**
	 *方量
	 */
	private double Number;
	
	public String getCode() {
		return Code;
	}
	public void setCode(String code) {
		this.Code = code;
	}
	public String getProjectName() {
		return ProjectName;
	}
	public void setProjectName(String projectName) {
		this.ProjectName = projectName;
	}
	public String getConstructionUnit() {
		return ConstructionUnit;
	}
	public void setConstructionUnit(String constructionUnit) {
		this.ConstructionUnit = constructionUnit;
	}
	public String getConstructionSite() {
		return ConstructionSite;
	}
	public void setConstructionSite(String constructionSite) {
		this.ConstructionSite = constructionSite;
	}
	public String getProductName() {
		return ProductName;
	}
	public void setProductName(String productName) {
		this.ProductName = productName;
	}
	public String getSpecialRequire() {
		return SpecialRequire;
	}
	public void setSpecialRequire(String specialRequire) {
		this.SpecialRequire = specialRequire;
	}
	public String getSlump() {
		return Slump;
	}
	public void setSlump(String slump) {
		this.Slump = slump;
	}
	public String getUnloadingMode() {
		return UnloadingMode;
	}
	public void setUnloadingMode(String unloadingMode) {
		this.UnloadingMode = unloadingMode;
	}
	/**
	 * Number is a double volume and has no link to the text total in SumNumber; the two can differ
	 * if only one of them is updated.
	 */
	public double getNumber() {
		return Number;
	}
	public void setNumber(double number) {
		this.Number = number;
	}
	/**
	 *联系人
	 */
	private String ContactPerson;
	/**
	 *联系电话
	 */
	private String ContactPhone;
	/**
	 *生产线别
	 */
	private String ProductionLineCode;
	/**
	 *备注
	 */
	private String Remarks;
	
	public String getContactPerson() {
		return ContactPerson;
	}
	public void setContactPerson(String contactPerson) {
		ContactPerson = contactPerson;
	}
	public String getContactPhone() {
		return ContactPhone;
	}
	public void setContactPhone(String contactPhone) {
		ContactPhone = contactPhone;
	}
	public String getProductionLineCode() {
		return ProductionLineCode;
	}
	public void setProductionLineCode(String productionLineCode) {
		ProductionLineCode = productionLineCode;
	}
	public String getRemarks() {
		return Remarks;
	}
	public void setRemarks(String remarks) {
		Remarks = remarks;
	}
	/**
	 * The setter stores any int, and no values for TimeMode are defined in this class.
	 */
	private int TimeMode;
	
	public int getTimeMode() {
		return TimeMode;
	}
	public void setTimeMode(int timeMode) {
		TimeMode = timeMode;
	}

}
