/*
 * Chart data made of a start date kept as an unparsed String and a list of OrderChartVolume
 * entries; getCharts returns null until setCharts is called.
 */
package tj.proj.org.aprojectenterprise.entitys;

import java.util.List;

public class OrderCharts {

	private String StartDate;
	private List<OrderChartVolume> Charts;
	public String getStartDate() {
		return StartDate;
	}
	public void setStartDate(String startDate) {
		StartDate = startDate;
	}
	public List<OrderChartVolume> getCharts() {
		return Charts;
	}
	public void setCharts(List<OrderChartVolume> charts) {
		Charts = charts;
	}

}
