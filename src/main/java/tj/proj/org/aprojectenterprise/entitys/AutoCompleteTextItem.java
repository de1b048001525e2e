package tj.proj.org.aprojectenterprise.entitys;

/**
 * One remembered input of an auto-complete field, stored by type with its first letter.
 */
public class AutoCompleteTextItem {
    /**
     * Type keeps the remembered inputs of different fields apart.
     */
    private int Type;
    private String Content;
    /**
     * FirstAlpha is set by the caller, not derived from Content here, so both must be updated
     * together.
     */
    private String FirstAlpha;

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getFirstAlpha() {
        return FirstAlpha;
    }

    public void setFirstAlpha(String firstAlpha) {
        FirstAlpha = firstAlpha;
    }

}
