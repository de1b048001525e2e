package tj.proj.org.aprojectenterprise.entitys;

import java.util.List;

/**
 * 企业: one company of the user (User.CompanyList) or of a search; IsDriver 1 when the user drives for it.
 */
public class BaseCompany {
    protected int Id;
    protected String Name;
    protected String Address;
    /**
     * Latitude and Longitude are 0 when the reply omits them.
     */
    protected double Latitude;
    protected double Longitude;
    protected String ImgUrl;
    protected String Introduction;
    protected String ContractPerson;
    protected String Phone;
    /**
     * An int flag rather than a boolean: 1 means the user drives for this company.
     */
    protected int IsDriver;
    /**
     * RoleList, TipMenu and Vehicle belong to the user's view of the company, which is why
     * copyData never touches them.
     */
    protected List<BaseRole> RoleList;
    protected NotReadMenu TipMenu;
    protected Vehicle Vehicle;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public String getIntroduction() {
        return Introduction;
    }

    public void setIntroduction(String introduction) {
        Introduction = introduction;
    }

    public String getContractPerson() {
        return ContractPerson;
    }

    public String getPhone() {
        return Phone;
    }

    public int getIsDriver() {
        return IsDriver;
    }

    public List<BaseRole> getRoleList() {
        return RoleList;
    }

    public NotReadMenu getTipMenu() {
        return TipMenu;
    }

    public Vehicle getVehicle() {
        return Vehicle;
    }

    /**
     * Copies the company's own data (as the located-company reply gives it) into target, which
     * keeps the user's role list, menu tips, driver flag and vehicle; a null target is left alone.
     */
    public void copyData(BaseCompany target) {
        if (target == null) {
            return;
        }
        target.Name = Name;
        target.Address = Address;
        target.Latitude = Latitude;
        target.Longitude = Longitude;
        target.ImgUrl = ImgUrl;
        target.Introduction = Introduction;
        target.ContractPerson = ContractPerson;
        target.Phone = Phone;
    }

}
