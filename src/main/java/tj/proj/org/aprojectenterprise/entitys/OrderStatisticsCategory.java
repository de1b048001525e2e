/*
 * One row of order statistics for a project, product or salesman breakdown, with the fields for
 * all three in one class: salesman id and name, project id, name and address, product name,
 * contacts, a count, Number, and two volumes. No field records the breakdown type, so the
 * CATEGORY_TYPE value in use must be tracked outside the row, and fields not set keep null or 0.
 */
package tj.proj.org.aprojectenterprise.entitys;

public class OrderStatisticsCategory {

	/**
	 * Three distinct codes, 1 to 3, one per breakdown; 0 matches none of them.
	 */
	public static final int CATEGORY_TYPE_PROJECT = 1;
	public static final int CATEGORY_TYPE_PRODUCT = 2;
	public static final int CATEGORY_TYPE_SALESMAN = 3;
	
	private int BSaleId; // salesman id
	private String BSalesman;
	private int Count;
	private double Number;
	
	private String ProjectName;
	private int ProjectId;
	private String ProjectAddress;
	
	private String ProductName;
	
	private String ContactPerson;
	private String ContactPhone;
	/**
	 * SignVolume and CheckVolume are independent doubles; nothing ties them to each other or to
	 * Number.
	 */
	private double SignVolume;
	private double CheckVolume;

	
	public double getSignVolume() {
		return SignVolume;
	}

	public void setSignVolume(double signVolume) {
		SignVolume = signVolume;
	}

	public double getCheckVolume() {
		return CheckVolume;
	}

	public void setCheckVolume(double checkVolume) {
		CheckVolume = checkVolume;
	}

	public String getProjectName() {
		return ProjectName;
	}

	public void setProjectName(String projectName) {
		ProjectName = projectName;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	public String getBSalesman() {
		return BSalesman;
	}

	public void setBSalesman(String bSalesman) {
		BSalesman = bSalesman;
	}

	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}

	public double getNumber() {
		return Number;
	}

	public void setNumber(double number) {
		Number = number;
	}

	public String getProjectAddress() {
		return ProjectAddress;
	}

	public void setProjectAddress(String projectAddress) {
		ProjectAddress = projectAddress;
	}

	public String getContactPhone() {
		return ContactPhone;
	}

	public void setContactPhone(String contactPhone) {
		ContactPhone = contactPhone;
	}

	public String getContactPerson() {
		return ContactPerson;
	}

	public void setContactPerson(String contactPerson) {
		ContactPerson = contactPerson;
	}

	public int getProjectId() {
		return ProjectId;
	}

	public void setProjectId(int projectId) {
		ProjectId = projectId;
	}

	public int getBSaleId() {
		return BSaleId;
	}

	public void setBSaleId(int bSaleId) {
		BSaleId = bSaleId;
	}
}
