/*
 * Extends BaseDistribution with a project record and an inner detail record, both protected so
 * subclasses can read them directly.
 */
package tj.proj.org.aprojectenterprise.entitys;

/**
 * 待配送订单详情实体
 */
public class DistributionDetail extends BaseDistribution {

    protected DistributionProject Project;

    protected DistributionDetailInner Detail;

    public DistributionProject getProject() {
        return Project;
    }

    public void setProject(DistributionProject project) {
        Project = project;
    }

    public DistributionDetailInner getDetail() {
        return Detail;
    }

    public void setDetail(DistributionDetailInner detail) {
        Detail = detail;
    }
}
