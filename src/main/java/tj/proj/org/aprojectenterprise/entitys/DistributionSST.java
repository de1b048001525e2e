/*
 * Plain data holder for delivery statistics of one year and month: money, planned and actual
 * volume, and vehicle count, each with a plain accessor.
 */
package tj.proj.org.aprojectenterprise.entitys;

/**
 * 配送任务中进度等实体
 */
public class DistributionSST {
    /**
     * 年份
     */
    private int Year;

    /**
     * Stored as given; nothing checks that it lies between 1 and 12.
     */
    private int Month;

    /**
     * 金额
     */
    private double Money;

    /**
     * 实际完成方量
     */
    private double FactVolume;

    /**
     * 计划配送方量
     */
    private double Volume;

    /**
     * 车辆数
     */
    private int CarCount;

    public int getYear() {
        return Year;
    }

    public void setYear(int year) {
        Year = year;
    }

    public int getMonth() {
        return Month;
    }

    public void setMonth(int month) {
        Month = month;
    }

    public double getMoney() {
        return Money;
    }

    public void setMoney(double money) {
        Money = money;
    }

    public double getFactVolume() {
        return FactVolume;
    }

    public void setFactVolume(double factVolume) {
        FactVolume = factVolume;
    }

    /**
     * The planned volume, held apart from FactVolume; nothing here derives one from the other or
     * computes a completion ratio.
     */
    public double getVolume() {
        return Volume;
    }

    public void setVolume(double volume) {
        Volume = volume;
    }

    public int getCarCount() {
        return CarCount;
    }

    public void setCarCount(int carCount) {
        CarCount = carCount;
    }
}
