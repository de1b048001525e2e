/*
 * Plain data holder for the common project fields, each readable and writable through a getter and
 * setter. The protected fields let subclasses and same-package code use them directly.
 */
package tj.proj.org.aprojectenterprise.entitys;

/**
 * 工程: the fields a project list entry shares with its detail; protected for ProjectListData.
 */
public class BaseProject {
    protected String Id;
    protected String Name;
    protected String ABuyerCompany;
    protected String ADeliveryPlace;
    protected String CreationTime;
    /**
     * The contract flag is an int, not a boolean, and this class gives no meaning to its values.
     */
    protected int IsContract;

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

    public String getABuyerCompany() {
        return ABuyerCompany;
    }

    public void setABuyerCompany(String aBuyerCompany) {
        ABuyerCompany = aBuyerCompany;
    }

    public String getADeliveryPlace() {
        return ADeliveryPlace;
    }

    public void setADeliveryPlace(String aDeliveryPlace) {
        ADeliveryPlace = aDeliveryPlace;
    }

    /**
     * Creation time stays as the text received; nothing here parses or formats it.
     */
    public String getCreationTime() {
        return CreationTime;
    }

    public void setCreationTime(String creationTime) {
        CreationTime = creationTime;
    }

    public int getIsContract() {
        return IsContract;
    }

    public void setIsContract(int isContract) {
        IsContract = isContract;
    }

}
