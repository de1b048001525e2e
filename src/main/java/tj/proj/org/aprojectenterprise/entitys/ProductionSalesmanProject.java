/*
 * Pairs a project name with an ordered volume and a produced volume for one salesman entry. Both
 * volumes are set separately and never compared.
 */
package tj.proj.org.aprojectenterprise.entitys;

public class ProductionSalesmanProject {

	public double getOrderVolume() {
		return OrderVolume;
	}
	public void setOrderVolume(double orderVolume) {
		OrderVolume = orderVolume;
	}

	public double getVolume() {
		return Volume;
	}
	public void setVolume(double volume) {
		Volume = volume;
	}
	/**
	 * The order volume and the produced volume are both doubles that start at 0.0 until they are
	 * set.
	 */
	private double OrderVolume;//订单量	
	
	private double Volume;//生产量
	
	
	/**
	 *工程名称
	 */
	private String ProjectName;
	

	public String getProjectName() {
		return ProjectName;
	}
	public void setProjectName(String projectName) {
		ProjectName = projectName;
	}
	
}
