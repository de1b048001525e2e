/*
 * Extends GpsEntity with the coordinates, names and addresses of a company and of a project. One
 * object thus carries GpsEntity's data together with both reference points.
 */
package tj.proj.org.aprojectenterprise.entitys;

/**
 * 描述：车辆定位实体类
 */
public class CompanyVehicleLocation extends GpsEntity {
    /**
     * Longitude and latitude are separate doubles with no range check. An unset pair reads 0.0,
     * 0.0, which is a valid coordinate rather than a marker for a missing value.
     */
    private double CompanyLongitude;   // 所属公司经度
    private double CompanyLatitude;  // 所属公司纬度

    /**
     * The project coordinates are independent of the company coordinates. Both values of a pair
     * must be set before that pair gives a usable point.
     */
    private double ProjectLongitude;   // 所属项目经度
    private double ProjectLatitude;  // 所属项目纬度

    /**
     * The names and addresses are free text and stay null until they are set.
     */
    private String CompanyName;//公司名称
    private String CompanyAddress;//公司地址
    private String ProjectName;//项目名称
    private String ProjectAddress;//项目地址


    public double getCompanyLongitude() {
        return CompanyLongitude;
    }

    public void setCompanyLongitude(double companyLongitude) {
        CompanyLongitude = companyLongitude;
    }

    public double getCompanyLatitude() {
        return CompanyLatitude;
    }

    public void setCompanyLatitude(double companyLatitude) {
        CompanyLatitude = companyLatitude;
    }

    public double getProjectLongitude() {
        return ProjectLongitude;
    }

    public void setProjectLongitude(double projectLongitude) {
        ProjectLongitude = projectLongitude;
    }

    public double getProjectLatitude() {
        return ProjectLatitude;
    }

    public void setProjectLatitude(double projectLatitude) {
        ProjectLatitude = projectLatitude;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getCompanyAddress() {
        return CompanyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        CompanyAddress = companyAddress;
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
}
