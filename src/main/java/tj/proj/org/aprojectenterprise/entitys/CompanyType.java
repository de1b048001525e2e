/*
 * Holds a company category's id, name and image address. It also declares int constants for the
 * category ids the code names.
 */
package tj.proj.org.aprojectenterprise.entitys;

/**
 * 描述：公司类型
 */
public class CompanyType {
    private int Id;//ID
    private String Name;//名称
    private String ImgUrl;//图片地址

    /**
     * TYPE_ALL is 0, which is also the default Id of a new instance, and the other constants run
     * from 1 to 4. Nothing ties Id to these values.
     */
    public static final int TYPE_ALL =          0;
    public static final int TYPE_HUNNINGTU =   1;
    public static final int TYPE_SHAJIANG =    2;
    public static final int TYPE_BENGCHE =     3;
    public static final int TYPE_JIAOBANCHE =  4;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }
}
