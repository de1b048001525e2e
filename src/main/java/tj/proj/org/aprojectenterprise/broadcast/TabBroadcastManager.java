/*
 * Process-wide registry that routes a Message to one listener chosen by its runtime class name.
 * Listeners register and unregister themselves. sendMessage walks the list and delivers to the
 * first listener whose class name equals the key, then reports whether it found one.
 */
package tj.proj.org.aprojectenterprise.broadcast;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class TabBroadcastManager {
	protected List<ITabSendMsgListener> listenerList;// 消息观察者集合

	private TabBroadcastManager() {
		listenerList = new ArrayList<>();
	}

	private static TabBroadcastManager tabBroadcastManager = null;

	/**
	 * The instance is created on the first call; later calls return that same instance.
	 */
	public static TabBroadcastManager getTabBroadcastManager() {
		if (tabBroadcastManager == null)
			tabBroadcastManager = new TabBroadcastManager();
		return tabBroadcastManager;
	}

	/**
	 * Empties the list but keeps the instance, so later registrations still work.
	 */
	public void exitManager() {
		if (listenerList != null)
			listenerList.clear();
	}

	public synchronized void addMsgListener(ITabSendMsgListener observer) {
		// A listener already in the list (by equals) is not added again.
		if (listenerList != null && !listenerList.contains(observer)) {
			listenerList.add(observer);
		}
	}

	public synchronized void removeMsgListenter(ITabSendMsgListener listener) {
		if (listenerList != null)
			listenerList.remove(listener);
	}

	public boolean sendMessage(String key, Message msg) {
		if (listenerList != null) {
			for (int i = 0; i < listenerList.size(); i++) {
				ITabSendMsgListener obser = listenerList.get(i);
				// Matching uses getClass().getName(), so a subclass or anonymous listener does not
				// match its parent's name; delivery stops at the first match.
				if (obser != null && key.equals(obser.getClass().getName())) {
					obser.onMessageListener(msg);
					return true;
				}
			}
		}
		return false;
	}
}
