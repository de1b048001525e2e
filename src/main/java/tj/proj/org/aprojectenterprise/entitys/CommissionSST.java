/*
 * Carries one driver's commission row for a period: id, name, phone and short number, commission
 * amount, number of trains and delivered volume. All fields are private with getters only, so
 * nothing here changes them.
 */
package tj.proj.org.aprojectenterprise.entitys;

/**
 * 提成统计: one driver's commission in a period (trains, volume and amount).
 */
public class CommissionSST {
    private int Id;
    private String Name;
    private String Phone;
    private String ShortTel;
    private double Price;
    private int Train;
    private double Volume;

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getPhone() {
        return Phone;
    }

    public String getShortTel() {
        return ShortTel;
    }

    public double getPrice() {
        return Price;
    }

    public int getTrain() {
        return Train;
    }

    public double getVolume() {
        return Volume;
    }

}
