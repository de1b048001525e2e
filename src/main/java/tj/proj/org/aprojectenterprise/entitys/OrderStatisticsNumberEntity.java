/*
 * Holds order counts for the current month and for today, with the date strings they refer to, so
 * a statistics view can read them back through plain getters and setters. Nothing is computed
 * here: each count and date is stored exactly as set.
 */
package tj.proj.org.aprojectenterprise.entitys;

/**
 * 订单数量
 *
 */
public class OrderStatisticsNumberEntity {

	private int MNumber;//当月数量
	private String Month;//月
	
	private String Today;//今天的日期
	private int TNumber;//今天数量
	
	/**
	 * Only the date text is kept for tomorrow; unlike today and the month, there is no matching
	 * count field.
	 */
	private String Tomorrow;//明天的日期
	
	public String getTomorrow() {
		return Tomorrow;
	}
	public void setTomorrow(String tomorrow) {
		Tomorrow = tomorrow;
	}
	public int getMNumber() {
		return MNumber;
	}
	public void setMNumber(int mNumber) {
		MNumber = mNumber;
	}
	public String getToday() {
		return Today;
	}
	public void setToday(String today) {
		Today = today;
	}
	public int getTNumber() {
		return TNumber;
	}
	public void setTNumber(int tNumber) {
		TNumber = tNumber;
	}
	public String getMonth() {
		return Month;
	}
	public void setMonth(String month) {
		Month = month;
	}
	/**
	 * Number is separate from MNumber and TNumber and is never derived from them, so each one must
	 * be filled in on its own.
	 */
	private int Number;//每月数量

	public int getNumber() {
		return Number;
	}
	public void setNumber(int number) {
		Number = number;
	}
	
	
}
