/*
 * Carries one project and product volume record: project id, name and delivery place, a creation
 * time, a year and month, product id and name, and a summed volume. The fields are independent,
 * and the getters and setters store them without changes. Year and Month are ints, while
 * CreationTime is text, so nothing keeps them consistent.
 */
package tj.proj.org.aprojectenterprise.entitys;

public class ProjectSST {
	/**
	 * The project and product ids are Strings here, unlike the int ids used in several other
	 * entities.
	 */
	private String ProjectId;
	public String getProjectId() {
		return ProjectId;
	}

	public void setProjectId(String projectId) {
		ProjectId = projectId;
	}

	public String getProjectName() {
		return ProjectName;
	}

	public void setProjectName(String projectName) {
		ProjectName = projectName;
	}

	public String getADeliveryPlace() {
		return ADeliveryPlace;
	}

	public void setADeliveryPlace(String aDeliveryPlace) {
		ADeliveryPlace = aDeliveryPlace;
	}

	public String getCreationTime() {
		return CreationTime;
	}

	public void setCreationTime(String creationTime) {
		CreationTime = creationTime;
	}

	/**
	 * Year and Month start at 0, so a record read before they are set reports year 0, month 0.
	 */
	public int getYear() {
		return Year;
	}

	public void setYear(int year) {
		Year = year;
	}

	public int getMonth() {
		return Month;
	}

	public void setMonth(int month) {
		Month = month;
	}

	public String getProductId() {
		return ProductId;
	}

	public void setProductId(String productId) {
		ProductId = productId;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	/**
	 * VolumeSum is stored as given, and nothing in this class adds it up.
	 */
	public double getVolumeSum() {
		return VolumeSum;
	}

	public void setVolumeSum(double volumeSum) {
		VolumeSum = volumeSum;
	}

	private String ProjectName;
	private String ADeliveryPlace;
	private String CreationTime;
	private int Year;
	private int Month;
	private String ProductId;
	private String ProductName;
	private double VolumeSum;
}
