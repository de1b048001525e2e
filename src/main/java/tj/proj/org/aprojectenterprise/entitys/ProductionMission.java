/*
 * Groups one production task: a list of mission orders together with a delivered volume and an
 * overall total. All three are set independently; neither double is summed from the list here.
 */
package tj.proj.org.aprojectenterprise.entitys;

import java.util.List;

public class ProductionMission {

	
	
	private double DistributionVolume;//配送量
	
	private double NumberTotal;//总计
	
	public List<MissionOrder> getOrder() {
		return Order;
	}
	public void setOrder(List<MissionOrder> order) {
		Order = order;
	}

	public double getNumberTotal() {
		return NumberTotal;
	}
	public void setNumberTotal(double numberTotal) {
		NumberTotal = numberTotal;
	}
	public double getDistributionVolume() {
		return DistributionVolume;
	}
	public void setDistributionVolume(double d) {
		DistributionVolume = d;
	}
	/**
	 * Stays null until setOrder is called, so readers of getOrder must allow for an empty mission.
	 */
	private List<MissionOrder> Order;
}
