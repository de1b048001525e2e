/*
 * Holds one published item for a company: its numeric id, the owning company id, an image, a
 * title, a subtitle, body text, a content link and a publish time. Accessors pass values straight
 * through; the int fields read 0 and the strings null until set.
 */
package tj.proj.org.aprojectenterprise.entitys;

public class Trendst {
    /**
     * Reads 0 when never set, which a caller cannot tell apart from a real id of 0.
     */
    private int Id;
    private int CompanyId;
    private String ImgUrl;
    private String Title;
    private String SubTitle;
    private String Contents;
    private String ContentUrl;
    /**
     * Stored as text; no format is imposed here.
     */
    private String PublishTime;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getCompanyId() {
        return CompanyId;
    }

    public void setCompanyId(int companyId) {
        CompanyId = companyId;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String subTitle) {
        SubTitle = subTitle;
    }

    public String getContents() {
        return Contents;
    }

    public void setContents(String contents) {
        Contents = contents;
    }

    public String getContentUrl() {
        return ContentUrl;
    }

    public void setContentUrl(String contentUrl) {
        ContentUrl = contentUrl;
    }

    public String getPublishTime() {
        return PublishTime;
    }

    public void setPublishTime(String publishTime) {
        PublishTime = publishTime;
    }
}
