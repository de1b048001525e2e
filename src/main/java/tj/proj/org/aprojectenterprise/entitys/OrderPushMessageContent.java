/*
 * Extends BasePushMessageContent with an order id and order code, which are 0 and null until set.
 */
package tj.proj.org.aprojectenterprise.entitys;

public class OrderPushMessageContent extends BasePushMessageContent {

	// 订单id
	private int OrderId;
	// 订单code
	private String OrderCode;
	
	public int getOrderId() {
		return OrderId;
	}
	public void setOrderId(int orderId) {
		OrderId = orderId;
	}
	public String getOrderCode() {
		return OrderCode;
	}
	public void setOrderCode(String orderCode) {
		OrderCode = orderCode;
	}
}
