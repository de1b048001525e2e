/*
 * Holds one statistics row: an ordered volume and a produced volume, a project id and name, a
 * salesman, and a nested list of per-project entries. The same shape can serve rows by project or
 * by salesman, with Projects holding the breakdown. No totals are computed from the nested list.
 */
package tj.proj.org.aprojectenterprise.entitys;

import java.util.List;

public class StaticsProject {

	
	/**
	 *方量
	 */
	private double OrderVolume;

	
	/**
	 * OrderVolume and Volume are independent doubles, for example 12.0 ordered against 11.5
	 * produced; the gap is not calculated here.
	 */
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

	public String getSaleMan() {
		return SaleMan;
	}

	public void setSaleMan(String saleMan) {
		SaleMan = saleMan;
	}

	/**
	 * Stays null until it is set, so a row without a breakdown returns null rather than an empty
	 * list.
	 */
	public List<ProductionSalesmanProject> getProjects() {
		return Projects;
	}

	public void setProjects(List<ProductionSalesmanProject> projects) {
		Projects = projects;
	}

	/**
	 *生产方量
	 */
	private double Volume;
	/**
	 *工程ID
	 */
	private String ProjectId;

	/**
	 *工程名称
	 */
	private String ProjectName;

	/**
	 *业务员
	 */
	private String SaleMan; 
	
	/**
	 *具体项目
	 */
	private List<ProductionSalesmanProject> Projects;
}
