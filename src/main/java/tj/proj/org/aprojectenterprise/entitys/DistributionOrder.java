/*
 * Plain data holder for the order part of a delivery detail: product, slump, special requirement,
 * unloading mode and address, all kept as strings with plain accessors.
 */
package tj.proj.org.aprojectenterprise.entitys;

/**
 * 配送详情中Order
 */
public class DistributionOrder {

    /**
     * 产品名称
     */
    private String ProductName;

    /**
     * 坍落度
     */
    private String Slump;

    /**
     * 特殊要求
     */
    private String SpecialRequire;

    /**
     * 卸货方式
     */
    private String UnloadingMode;

    /**
     * 订单地址
     */
    private String OrderAddress;

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    /**
     * Slump is a String, so any numeric comparison needs parsing first.
     */
    public String getSlump() {
        return Slump;
    }

    public void setSlump(String slump) {
        Slump = slump;
    }

    public String getSpecialRequire() {
        return SpecialRequire;
    }

    public void setSpecialRequire(String specialRequire) {
        SpecialRequire = specialRequire;
    }

    public String getUnloadingMode() {
        return UnloadingMode;
    }

    public void setUnloadingMode(String unloadingMode) {
        UnloadingMode = unloadingMode;
    }

    public String getOrderAddress() {
        return OrderAddress;
    }

    public void setOrderAddress(String orderAddress) {
        OrderAddress = orderAddress;
    }
}
