/*
 * Wraps a MessageNotifier and a MessageNotification created from the given context. It exposes a
 * throttled notification sound and the cancelling of the fixed-id message notification.
 */
package tj.proj.org.aprojectenterprise.broadcast;

import android.content.Context;

import tj.proj.org.aprojectenterprise.AProjectApplication;
import tj.proj.org.aprojectenterprise.utils.PreferencesUtil;

public class MessageBroadcast {
	private Context mContext;
	private PreferencesUtil mUtil;
	private AProjectApplication mApplication;

    private MessageNotifier messageNotifier;
    private MessageNotification msgNotification;

	public MessageBroadcast(Context context) {
		mContext = context;
		// The context's application must be an AProjectApplication, or this cast throws a
		// ClassCastException.
		mApplication = (AProjectApplication) mContext.getApplicationContext();
		mUtil = new PreferencesUtil(mContext);
		msgNotification = new MessageNotification(mContext);
		messageNotifier = new MessageNotifier(mContext);
	}


	public void sendNoticeMsg(BaseMessage messageObj, boolean isAddNumberIfHave, int notifyType) {
	}

	// true 播放提示音，false 不播放
	private boolean isSoundNotice(int notifyType) {
        return true;
	}

	@SuppressWarnings("unused")
    private void broadcastMsgInfo(String title, String content, int msgType, int number, String fromId, int subType, String tickerTitle, boolean needSound, boolean needViber) {
	}

	/**
	 * Plays nothing if the notifier already played a sound within its 2000 ms window.
	 */
	public void playSound() {
	    messageNotifier.messageSoundNotice();
	}

	/**
	 * Clears only the notification that MessageNotification posted under its fixed id, not the
	 * per-type ones from CustomMessageNotification.
	 */
	public void canceNotify(){
		MessageNotification.cancelNotify(mContext);
	}
}
