/*
 * Callback through which TabBroadcastManager delivers a Message to a registered listener.
 */
package tj.proj.org.aprojectenterprise.broadcast;

import android.os.Message;

/**
 * 获取横向Tab，用户消息传递
 */
public interface ITabSendMsgListener {
	void onMessageListener(Message msg);
}
