/*
 * Holds what a delivery QR code scan carries, a type string and an id, along with constants for
 * the type and the scan results.
 */
package tj.proj.org.aprojectenterprise.entitys;

/**
 * 配送中二维码扫描的实体
 */
public class DistributionQRCodeEntity {

    public static final String TYPE_DISTRIBUTION = "Distribution";

    public static final int SCAN_TYPE_NOT_SCAN = 0;

    public static final int SCAN_TYPE_PASS = 1;

    /**
     * This is int 2, while CHECK_SCAN_STATUS below is the String "2"; the two are not equal under
     * equals, so the one used must match the type of the value being checked.
     */
    public static final int SCAN_TYPE_NOT_PASS = 2;

    public static final int SCAN_TYPE_SKIN = 3;

    /**
     * 抽检检查扫描状态
     */
    public static final String CHECK_SCAN_STATUS = "2";

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    private String Type;

    private int Id;
}
