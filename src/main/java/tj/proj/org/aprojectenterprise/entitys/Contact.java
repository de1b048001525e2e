/*
 * Holds a contact person's name and phone number. It builds a JSON-like text either for one
 * contact or for a list of contacts.
 */
package tj.proj.org.aprojectenterprise.entitys;

import java.util.List;

/**
 * 描述：联系人信息
 */
public class Contact {
    private String ContactPerson;//联系人
    private String ContactTel;//联系人电话

    public String getContactPerson() {
        return ContactPerson;
    }

    public Contact() {

    }

    public Contact(String contactPerson, String contactTel) {
        ContactPerson = contactPerson;
        ContactTel = contactTel;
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
     * For the values Li and 123, this builds {ContactPerson:"Li",ContactTel:"123"}, with the keys
     * left unquoted. Because it uses string concatenation, a null field appears as the text null
     * inside quotes.
     */
    public String toJsonStr() {
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append("ContactPerson:").append("\"" + ContactPerson + "\"");
        sb.append(",");
        sb.append("ContactTel:").append("\"" + ContactTel + "\"");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Returns the empty string for null or empty input. Otherwise it joins each contact's text
     * with commas inside Contacts:[...], so two contacts give Contacts:[{...},{...}]. The result
     * is a key-value fragment, not a complete object.
     */
    public static String toJsonStr(List<Contact> lst) {
        if (lst == null || lst.size() == 0) return "";
        StringBuffer sb = new StringBuffer();
        sb.append("Contacts:");
        sb.append("[");
        int count = lst.size();
        // The single-item branch gives the same output the loop would. In the loop, only the last
        // item gets no trailing comma.
        if (count == 1) {
            sb.append(lst.get(0).toJsonStr());
        } else {
            for (int i = 0; i < count; i++) {
                Contact item = lst.get(i);
                if (i == count - 1) {
                    sb.append(item.toJsonStr());
                } else {
                    sb.append(item.toJsonStr()).append(",");
                }
            }
        }
        sb.append("]");
        return sb.toString();
    }

}
