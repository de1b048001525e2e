/*
 * Plain data holder for a project waiting for delivery: identity, name, site and place text,
 * contacts, and two coordinate pairs, one for the project and one for the company. The accessors
 * store and return values as given.
 */
package tj.proj.org.aprojectenterprise.entitys;

import java.util.List;

/**
 * 待配送的项目详情
 */
public class DistributionProject {

    private String Id;

    private String Name;

    private double Latitude;

    private double Longitude;

    private String ConstructionSite;

    private String ADeliveryPlace;

    /**
     * Null until set; the getter returns the stored list itself, so changes a caller makes to it
     * show up in this object.
     */
    private List<Contact> Contacts;

    /**
     * The company coordinates are held next to the project's own pair; both default to 0.0 when
     * unset.
     */
    private double CompanyLatitude;

    private double CompanyLongitude;

    private String ConstructionUnit;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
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

    public String getConstructionSite() {
        return ConstructionSite;
    }

    public void setConstructionSite(String constructionSite) {
        ConstructionSite = constructionSite;
    }

    public String getADeliveryPlace() {
        return ADeliveryPlace;
    }

    public void setADeliveryPlace(String ADeliveryPlace) {
        // The parameter shares the field's name, so this. is required for the assignment to reach
        // the field.
        this.ADeliveryPlace = ADeliveryPlace;
    }

    public List<Contact> getContacts() {
        return Contacts;
    }

    public void setContacts(List<Contact> contacts) {
        Contacts = contacts;
    }

    public double getCompanyLatitude() {
        return CompanyLatitude;
    }

    public void setCompanyLatitude(double companyLatitude) {
        CompanyLatitude = companyLatitude;
    }

    public double getCompanyLongitude() {
        return CompanyLongitude;
    }

    public void setCompanyLongitude(double companyLongitude) {
        CompanyLongitude = companyLongitude;
    }

    public String getConstructionUnit() {
        return ConstructionUnit;
    }

    public void setConstructionUnit(String constructionUnit) {
        ConstructionUnit = constructionUnit;
    }
}
