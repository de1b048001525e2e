/*
 * Extends BaseCompany with province, city and county codes, an enterprise name, and three numeric
 * scores for delivery, monthly sales and appraisal. It holds these values as a plain bean.
 */
package tj.proj.org.aprojectenterprise.entitys;

/**
 * 描述：公司搜索列表
 */
public class CompanySearchList extends BaseCompany {
    private String ProvinceCode;//省份代码
    private String CityCode;//城市代码
    private String CountyCode;//县 区代码

    private String EnterpriseName;//企业名称


    /**
     * The three scores are doubles with no range enforced, and each defaults to 0.0 when never
     * set.
     */
    private double TimelyDelivery;//按时交货
    private double MonthSales;//月销量
    private double Appraisal;//客户评价

    public String getProvinceCode() {
        return ProvinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        ProvinceCode = provinceCode;
    }

    public String getCityCode() {
        return CityCode;
    }

    public void setCityCode(String cityCode) {
        CityCode = cityCode;
    }

    public String getCountyCode() {
        return CountyCode;
    }

    public void setCountyCode(String countyCode) {
        CountyCode = countyCode;
    }

    public String getEnterpriseName() {
        return EnterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        EnterpriseName = enterpriseName;
    }

    public double getTimelyDelivery() {
        return TimelyDelivery;
    }

    public void setTimelyDelivery(double timelyDelivery) {
        TimelyDelivery = timelyDelivery;
    }

    public double getMonthSales() {
        return MonthSales;
    }

    public void setMonthSales(double monthSales) {
        MonthSales = monthSales;
    }

    public double getAppraisal() {
        return Appraisal;
    }

    public void setAppraisal(double appraisal) {
        Appraisal = appraisal;
    }

    /**
     * Sets the inherited Id to -1, so a new instance reads -1 rather than 0 until Id is assigned.
     * For this to compile, Id must be a field of BaseCompany that this subclass can see.
     */
    public CompanySearchList() {
        Id = -1;
    }

}
