/*
 * Groups two counters under one id: order approvals and distributions. Both default to 0 and are
 * set independently. Nothing here totals them or keeps them in step with NotReadCount.
 */
package tj.proj.org.aprojectenterprise.entitys;

public class NotReadMenu
{

	private int Id;
	private int OrderApprovalCount;
	private int DistributionCount;

	public int getId()
	{
		return Id;
	}

	public void setId(int id)
	{
		Id = id;
	}

	public int getOrderApprovalCount()
	{
		return OrderApprovalCount;
	}

	public void setOrderApprovalCount(int orderApprovalCount)
	{
		OrderApprovalCount = orderApprovalCount;
	}

	public int getDistributionCount()
	{
		return DistributionCount;
	}

	public void setDistributionCount(int distributionCount)
	{
		DistributionCount = distributionCount;
	}

}
