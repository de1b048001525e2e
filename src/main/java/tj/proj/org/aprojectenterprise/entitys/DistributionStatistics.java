/*
 * Holds a list of per-item statistics together with three totals: a count, a volume and a
 * distance. Nothing here computes the totals from the list. Callers set each value separately, so
 * they agree only if whoever fills the object keeps them in step.
 */
package tj.proj.org.aprojectenterprise.entitys;

import java.util.List;

public class DistributionStatistics
{
	private List<StatisticsInfo> DisCountInfo;
	private int SumCount;
	private double SumVolume;
	private double SumDistance;

	public List<StatisticsInfo> getDisCountInfo()
	{
		return DisCountInfo;
	}

	public void setDisCountInfo(List<StatisticsInfo> disCountInfo)
	{
		DisCountInfo = disCountInfo;
	}

	public int getSumCount()
	{
		return SumCount;
	}

	public void setSumCount(int sumCount)
	{
		SumCount = sumCount;
	}

	public double getSumVolume()
	{
		return SumVolume;
	}

	public void setSumVolume(double sumVolume)
	{
		SumVolume = sumVolume;
	}

	public double getSumDistance()
	{
		return SumDistance;
	}

	public void setSumDistance(double sumDistance)
	{
		SumDistance = sumDistance;
	}

}
