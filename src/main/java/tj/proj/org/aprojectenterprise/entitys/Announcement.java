package tj.proj.org.aprojectenterprise.entitys;

/**
 * 企业公告: one entry of the announcement list and detail replies.
 */
public class Announcement {
    /**
     * Field names are the reply's JSON keys. CreationTime is kept as the server's string and not
     * parsed here.
     */
    private int Id;
    private String Title;
    private String Contents;
    private String CreationTime;

    public int getId() {
        return Id;
    }

    public String getTitle() {
        return Title;
    }

    public String getContents() {
        return Contents;
    }

    public String getCreationTime() {
        return CreationTime;
    }

}
