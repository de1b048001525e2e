/*
 * Extends BaseProject with a contact person and a contact phone, and can be serialized so it can
 * be passed around whole. Its toString mixes these two fields with inherited ones.
 */
package tj.proj.org.aprojectenterprise.entitys;

import java.io.Serializable;

/**
 * 项目
 */
public class ProjectListData extends BaseProject implements Serializable {
    private String ContactPerson;
    private String ContactTel;

    public String getContactPerson() {
        return ContactPerson;
    }

    public void setContactPerson(String contactPerson) {
        ContactPerson = contactPerson;
    }

    public String getContactTel() {
        return ContactTel;
    }

    public void setContactTel(String contactTel) {
        ContactTel = contactTel;
    }

    /**
     * Id, Name and ADeliveryPlace come from BaseProject. ContactTel is printed under the label
     * ContactPhone, so log output uses a different name from the field.
     */
    @Override
    public String toString() {
        return "ProjectListData [ContactPerson=" + ContactPerson
                + ", ContactPhone=" + ContactTel + ", Id=" + Id + ", Name="
                + Name + ", ADeliveryPlace=" + ADeliveryPlace + "]";
    }

    /**
     * The values 0 and 1 mark whether a contract has been signed; no field in this class holds
     * them.
     */
    public static final int UNCONTRACT = 0;// 未签合同
    public static final int CONTRACT = 1;// 已签合同
}
