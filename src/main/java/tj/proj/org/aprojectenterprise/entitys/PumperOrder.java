/*
 * Extends Order with the details a pump truck order needs: boom length, lease start time, lease
 * type and length, volume, the chosen truck's id and name, and the list of approval steps. All
 * members are stored as set, with no checks between them.
 */
package tj.proj.org.aprojectenterprise.entitys;

import java.util.List;

/**
 * 泵车订单
 * 
 */
public class PumperOrder extends Order {
    private double ArmLeng;// 泵车需要长度
    private String LeaseTime;// 租赁时间
    /**
     * Holds LEASE_TYPE_TIME (1) or LEASE_TYPE_VOLUME (2) to say whether the lease is priced by
     * time or by volume. The setter accepts any int, so 0 is possible until it is set.
     */
    private int LeaseType;// 租赁形式
    public static final int LEASE_TYPE_TIME = 1;// 以时间计算
    public static final int LEASE_TYPE_VOLUME = 2;// 以方量价格

    /**
     * The lease length and the volume are both kept whatever LeaseType says, so the caller decides
     * which one applies.
     */
    private double LeaseLength;// 租赁时长
    private double Volume;// 方量
    /**
     * Stays null until it is set, so an order with no approval history has a null list rather than
     * an empty one.
     */
    private List<OrderApproval> OrderApprovals; // 审核流程
    /**
     * The truck is identified by an int id, with its display name in PumpTruckName; the two are
     * set separately and aren't checked against each other.
     */
    private int CompanyPumpTruckId;
    private String PumpTruckName;// 泵车名称

    public int getCompanyPumpTruckId() {
        return CompanyPumpTruckId;
    }

    public void setCompanyPumpTruckId(int companyPumpTruckId) {
        CompanyPumpTruckId = companyPumpTruckId;
    }

    public String getPumpTruckName() {
        return PumpTruckName;
    }

    public void setPumpTruckName(String pumpTruckName) {
        PumpTruckName = pumpTruckName;
    }

    public double getArmLeng() {
        return ArmLeng;
    }

    public void setArmLeng(double armLeng) {
        ArmLeng = armLeng;
    }

    public String getLeaseTime() {
        return LeaseTime;
    }

    public void setLeaseTime(String leaseTime) {
        LeaseTime = leaseTime;
    }

    public int getLeaseType() {
        return LeaseType;
    }

    public void setLeaseType(int leaseType) {
        LeaseType = leaseType;
    }

    public double getLeaseLength() {
        return LeaseLength;
    }

    public void setLeaseLength(double leaseLength) {
        LeaseLength = leaseLength;
    }

    public double getVolume() {
        return Volume;
    }

    public void setVolume(double volume) {
        Volume = volume;
    }

    public List<OrderApproval> getOrderApprovals() {
        return OrderApprovals;
    }

    public void setOrderApprovals(List<OrderApproval> orderApprovals) {
        OrderApprovals = orderApprovals;
    }

}
