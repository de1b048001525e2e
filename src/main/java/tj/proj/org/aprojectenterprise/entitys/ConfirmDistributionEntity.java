/*
 * Adds a single DistributionOrder reference to the fields inherited from DistributionDetail, and
 * that reference is null until set.
 */
package tj.proj.org.aprojectenterprise.entitys;

/**
 * 描述：确定配送实体类
 */
public class ConfirmDistributionEntity extends DistributionDetail {


    private DistributionOrder Order;

    public DistributionOrder getOrder() {
        return Order;
    }

    public void setOrder(DistributionOrder order) {
        Order = order;
    }
}
