/*
 * Extends BaseCompany with a company's short name, telephone, email, region codes and creating
 * user id. It is a plain bean whose setters replace each field directly.
 */
package tj.proj.org.aprojectenterprise.entitys;

/**
 * 描述：更新公司定位
 */
public class CompanyLocated extends BaseCompany {
    private String ShortName;//简称
    private String Telephone;//电话
    private String Email;//邮箱
    /**
     * The province, city and zone codes are stored as independent strings. Nothing here checks
     * that the city lies in the province or the zone lies in the city.
     */
    private String ProvinceCode;//省份代码
    private String CityCode;//市代码
    private String ZoneCode;//分区代码

    /**
     * CreateUserId is an int, so it reads 0 until it is set.
     */
    private int CreateUserId;

    public String getShortName() {
        return ShortName;
    }

    public void setShortName(String shortName) {
        ShortName = shortName;
    }

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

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

    public String getZoneCode() {
        return ZoneCode;
    }

    public void setZoneCode(String zoneCode) {
        ZoneCode = zoneCode;
    }

    public int getCreateUserId() {
        return CreateUserId;
    }

    public void setCreateUserId(int createUserId) {
        CreateUserId = createUserId;
    }
}
