package tj.proj.org.aprojectenterprise.entitys;

/**
 * An advertisement of the home page reply (IndexEntity.Ads).
 */
public class Advertisement {
    /**
     * Field names are the reply's JSON keys. With no setters, values come only from parsing.
     */
    private int Id;
    private String ImgUrl;
    private String Url;

    public int getId() {
        return Id;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public String getUrl() {
        return Url;
    }

}
