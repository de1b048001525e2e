/*
 * Read-only project record returned by the detail, create and edit calls: buyer company and
 * delivery place, supplier company with its salesman and phone, contacts, creation time, credit
 * volume, contract flag and coordinates.
 */
package tj.proj.org.aprojectenterprise.entitys;

/**
 * 工程详情: reply of Project/Detail, Create and Edit.
 */
public class ProjectDetail {
    private String Id;
    private String Name;
    private String ABuyerCompany;
    private String ADeliveryPlace;
    private String BSupplierCompany;
    private String BSalesman;
    private String BSaleTel;
    /**
     * An array field left unset stays null, so callers must check it before iterating.
     */
    private Contact[] Contacts;
    /**
     * The creation time is kept as the text it arrives in and is not parsed into a date here.
     */
    private String CreationTime;
    private double CreditVolume;
    /**
     * IsContract is an int flag rather than a boolean, and no value of it is interpreted in this
     * class.
     */
    private int IsContract;
    /**
     * Latitude and longitude default to 0 when they are not set.
     */
    private double Latitude;
    private double Longitude;

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getABuyerCompany() {
        return ABuyerCompany;
    }

    public String getADeliveryPlace() {
        return ADeliveryPlace;
    }

    public String getBSupplierCompany() {
        return BSupplierCompany;
    }

    public String getBSalesman() {
        return BSalesman;
    }

    public String getBSaleTel() {
        return BSaleTel;
    }

    public Contact[] getContacts() {
        return Contacts;
    }

    public String getCreationTime() {
        return CreationTime;
    }

    public double getCreditVolume() {
        return CreditVolume;
    }

    public int getIsContract() {
        return IsContract;
    }

    public double getLatitude() {
        return Latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

}
