/*
 * Holds one company's delivery totals and contact details as a plain mutable bean. Each private
 * field has a getter and setter that read or replace it directly, with no validation and no
 * derived values.
 */
package tj.proj.org.aprojectenterprise.entitys;

/**
 * 公司级别配送层次实体类
 */
public class CompanyDistributionSST {
    private String Name;//公司名称
    private String Phone;//公司手机号

    private String ShortTel;
    private String AvatarUrl;

    /**
     * Volume and SignVolume are both in tonnes and are set independently. Nothing here keeps
     * SignVolume at or below Volume.
     */
    private double Volume;//配送量（吨）
    private double SignVolume;//确定完成量（吨）

    /**
     * Counts is the number of delivery orders, kept as a plain int. Like Id, it reads 0 until it
     * is set.
     */
    private int Counts;//配送单数量
    private int Id;//公司ID


    public String getAvatarUrl() {
        return AvatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        AvatarUrl = avatarUrl;
    }

    public String getShortTel() {
        return ShortTel;
    }

    public void setShortTel(String shortTel) {
        ShortTel = shortTel;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public double getVolume() {
        return Volume;
    }

    public void setVolume(double volume) {
        Volume = volume;
    }

    public double getSignVolume() {
        return SignVolume;
    }

    public void setSignVolume(double signVolume) {
        SignVolume = signVolume;
    }

    public int getCounts() {
        return Counts;
    }

    public void setCounts(int counts) {
        Counts = counts;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }
}
