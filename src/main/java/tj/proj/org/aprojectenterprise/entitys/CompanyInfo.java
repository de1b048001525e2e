/*
 * Describes one block of company profile content. DisplayType selects how the block is shown and
 * Sort gives its position. The text and up to two image URLs with their captions hold what is
 * shown. The class only stores these values, and nothing here checks that DisplayType equals one
 * of the four declared type constants.
 */
package tj.proj.org.aprojectenterprise.entitys;

/**
 * 描述：公司基础数据表
 */
public class CompanyInfo {
    private int Id;//ID
    private String Description;//描述
    private String DisplayType;//展示类型
    private String Content;//描述内容
    private String FirstImgUrl;//第一张图片
    private String SecImgUrl;// 第二张图片
    /**
     * Sort is a plain int with no range check, and this class never orders anything by it.
     */
    private int Sort;//顺序

    /**
     * These caption the images at FirstImgUrl and SecImgUrl respectively, and either may stay
     * null.
     */
    private String FirstImgDesc;//第一张图片描述
    private String SecImgDesc;// 第二张图片描述

    /**
     * These are exact strings. A case-sensitive equals test means a DisplayType of "text" would
     * not match TEXT_TYPE.
     */
    public static final String TEXT_TYPE = "Text";
    public static final String SINGLEIMG_TYPE = "SingleImg";
    public static final String DOUBLEIMG_TYPE = "DoubleImg";
    public static final String TITLE_TYPE = "Title";


    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getDisplayType() {
        return DisplayType;
    }

    public void setDisplayType(String displayType) {
        DisplayType = displayType;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getFirstImgUrl() {
        return FirstImgUrl;
    }

    public void setFirstImgUrl(String firstImgUrl) {
        FirstImgUrl = firstImgUrl;
    }

    public String getSecImgUrl() {
        return SecImgUrl;
    }

    public void setSecImgUrl(String secImgUrl) {
        SecImgUrl = secImgUrl;
    }

    public int getSort() {
        return Sort;
    }

    public void setSort(int sort) {
        Sort = sort;
    }

    public String getFirstImgDesc() {
        return FirstImgDesc;
    }

    public void setFirstImgDesc(String firstImgDesc) {
        FirstImgDesc = firstImgDesc;
    }

    public String getSecImgDesc() {
        return SecImgDesc;
    }

    public void setSecImgDesc(String secImgDesc) {
        SecImgDesc = secImgDesc;
    }
}
