/*
 * Collects production statistics: a list of per-project entries plus an overall produced volume
 * and an overall customer volume. The totals are stored, not summed from the list, so they stay
 * correct only if the caller keeps them in step.
 */
package tj.proj.org.aprojectenterprise.entitys;

import java.util.List;

public class ProductionStatics {

	public List<StaticsProject> getProduction() {
		return Production;
	}
	public void setProduction(List<StaticsProject> production) {
		Production = production;
	}
	
	public double getTotalVolume() {
		return TotalVolume;
	}
	public void setTotalVolume(double totalVolume) {
		TotalVolume = totalVolume;
	}
	public double getTotalOrderVolume() {
		return TotalOrderVolume;
	}
	public void setTotalOrderVolume(double totalOrderVolume) {
		TotalOrderVolume = totalOrderVolume;
	}

	/**
	 * Stays null until it is set, so an empty statistics result needs a null check.
	 */
	private List<StaticsProject> Production; //项目
	
	private double TotalVolume;//总生产方量
	
	private double TotalOrderVolume;//总客户方量
	
	
	//类型定义
	
	public static final int TYPE_PROJECT = 1;//项目
	/**
	 * TYPE_PROJECT, TYPE_SALESMAN and TYPE_RANK (1, 2, 3) are plain constants; this class never
	 * reads them, so the choice of type is made by the caller.
	 */
	public static final int TYPE_SALESMAN= 2;//业务员
	public static final int TYPE_RANK = 3;//等级
}
