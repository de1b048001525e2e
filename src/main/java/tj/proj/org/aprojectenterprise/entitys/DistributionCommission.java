/*
 * Plain data holder for one commission record: id, code, amount, sign time and a signed flag, set
 * and read through accessors with no checks.
 */
package tj.proj.org.aprojectenterprise.entitys;

/**
 * 委托单子实体
 */
public class DistributionCommission {
    /**
     * 委托单id
     */
    private int Id;
    /**
     * 委托单编号
     */
    private String Code;
    /**
     * 金额
     */
    private double Price;
    /**
     * 签收时间
     */
    private String SignTime;
    /**
     * 是否已签收
     */
    private boolean IsSign;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public String getSignTime() {
        return SignTime;
    }

    public void setSignTime(String signTime) {
        SignTime = signTime;
    }

    public boolean isSign() {
        return IsSign;
    }

    /**
     * Stores the flag as given; a new instance reads false until this is called.
     */
    public void setIsSign(boolean sign) {
        IsSign = sign;
    }
}
