/*
 * Extends BasePushMessageContent with the name and phone number of whoever did the scan, both
 * plain strings.
 */
package tj.proj.org.aprojectenterprise.entitys;

/**
 * 推送消息内容实体
 */
public class DistributionPushMessageContent extends BasePushMessageContent {

    private String ScanName;

    private String ScanTel;

    public String getScanName() {
        return ScanName;
    }

    public void setScanName(String scanName) {
        ScanName = scanName;
    }

    public String getScanTel() {
        return ScanTel;
    }

    public void setScanTel(String scanTel) {
        ScanTel = scanTel;
    }
}
