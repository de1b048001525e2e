/*
 * Read-only holder for a message's int type, sender id and ticker title, exposed through getters
 * only.
 */
package tj.proj.org.aprojectenterprise.broadcast;

public class BaseMessage {
	private int type;
	private String fromId;
	private String tickerTitle;

	public int getType() {
		return type;
	}

	public String getFromId() {
		return fromId;
	}

	public String getTickerTitle() {
		return tickerTitle;
	}

}
