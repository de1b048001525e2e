/*
 * Carries the delivery fields shared by list entries and DistributionDetail, including four
 * progress flags, and turns those flags into one status label in updateStatus. For a
 * DistributionDetail with a non-null Detail, the flags come from that inner object instead of this
 * one. The label then reflects the inner object's values.
 */
package tj.proj.org.aprojectenterprise.entitys;

import android.widget.TextView;

/**
 * 配送单: the fields a delivery list entry shares with DistributionDetail.
 */
public class BaseDistribution {
    protected String Id;
    protected String Code;
    protected String CreationTime;
    protected String ProjectName;
    protected String ProjectAddress;
    protected String ConstructionSite;
    protected String ProductName;
    protected double Volume;
    /**
     * The progress flags are in step order: arrived, unloading, finished unloading, signed.
     */
    protected boolean IsArrival;
    protected boolean IsUnload;
    protected boolean IsFinishUnload;
    protected boolean IsSign;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getCreationTime() {
        return CreationTime;
    }

    public String getProjectName() {
        return ProjectName;
    }

    public void setProjectName(String projectName) {
        ProjectName = projectName;
    }

    public String getProjectAddress() {
        return ProjectAddress;
    }

    public void setProjectAddress(String projectAddress) {
        ProjectAddress = projectAddress;
    }

    public String getConstructionSite() {
        return ConstructionSite;
    }

    public void setConstructionSite(String constructionSite) {
        ConstructionSite = constructionSite;
    }

    public String getProductName() {
        return ProductName;
    }

    public double getVolume() {
        return Volume;
    }

    public boolean isIsArrival() {
        return IsArrival;
    }

    public boolean isIsUnload() {
        return IsUnload;
    }

    public boolean isIsFinishUnload() {
        return IsFinishUnload;
    }

    public boolean isIsSign() {
        return IsSign;
    }

    /**
     * Shows the step reached: 未到达, 已到达, 卸料中, 已卸料, 已签收. A DistributionDetail takes the
     * steps from its Detail, where offline steps are merged in.
     */
    public void updateStatus(TextView statusText) {
        boolean arrival = IsArrival, unload = IsUnload, finish = IsFinishUnload, sign = IsSign;
        // The inner Detail replaces all four flags at once. A null Detail falls back to this
        // object's own flags.
        if (this instanceof DistributionDetail && ((DistributionDetail) this).getDetail() != null) {
            DistributionDetailInner inner = ((DistributionDetail) this).getDetail();
            arrival = inner.isIsArrival();
            unload = inner.isIsUnload();
            finish = inner.isIsFinishUnload();
            sign = inner.isIsSign();
        }
        // The latest step that is set wins, whatever the earlier ones are. For example, sign true
        // with arrival false still shows signed, and unload true with finish false shows
        // unloading.
        statusText.setText(sign ? "已签收" : finish ? "已卸料" : unload ? "卸料中" : arrival ? "已到达" : "未到达");
    }

}
