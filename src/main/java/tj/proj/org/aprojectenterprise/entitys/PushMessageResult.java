/*
 * Wraps a push notification as an int type code plus an untyped payload. The constants list the
 * known type codes, grouped by tens.
 */
package tj.proj.org.aprojectenterprise.entitys;

/**
 * 推送消息
 */
public class PushMessageResult {

	private int PushType;// 推送类型

	/**
	 * The payload is held as Object, so readers must check PushType before casting it to a
	 * concrete type.
	 */
	private Object PushContent;// 推送内容

	public int getPushType() {
		return PushType;
	}

	public void setPushType(int pushType) {
		PushType = pushType;
	}

	public Object getPushContent() {
		return PushContent;
	}

	public void setPushContent(Object pushContent) {
		PushContent = pushContent;
	}

	/**
	 * Codes in the 20s cover order events: new, cancel, modify, verify and reject.
	 */
	public static final int JPUSH_MSG_TYPE_ORDER = 21;
	public static final int JPUSH_MSG_TYPE_CANCEL_ORDER = 22;
	public static final int JPUSH_MSG_TYPE_MODIFY_ORDER = 23;
	public static final int JPUSH_MSG_TYPE_ORDER_VERIFY = 24;
	public static final int JPUSH_MSG_TYPE_ORDER_REJECT = 25;

	// 配送推送
	public static final int JPUSH_MSG_TYPE_DISTRIBUTION_START = 31;// 签到开始调度,前往搅拌站
	/**
	 * Codes 31 to 33 follow a delivery through start, check-in and arrival at the site.
	 */
	public static final int JPUSH_MSG_TYPE_DISTRIBUTION_CHECK = 32;// 签进站,调度核对方量
	public static final int JPUSH_MSG_TYPE_DISTRIBUTION_ARRIVE = 33;// 调度点击到达工地

	public static final int JPUSH_MSG_TYPE_SYSTEM_RAIDERS = 41;// 系统攻略

	public static final int JPUSH_MSG_TYPE_PROJECT_CREATE = 51;// 工程创建
	
	/**
	 * Deletion uses 26, so it belongs to the order group despite being declared last.
	 */
	public static final int JPUSH_MSG_TYPE_ORDER_DELETE = 26;// 订单删除
}
