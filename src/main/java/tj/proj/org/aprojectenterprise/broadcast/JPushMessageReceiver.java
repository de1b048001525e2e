/*
 * Receives JPush broadcasts and logs most of them. For custom messages it parses the JSON payload
 * and fans it out. dealWithPushJson decodes the outer result and re-serialises its content into a
 * BasePushMessageContent. Then, depending on the push type, it stores the message in the database,
 * sends a Message through the application's TabBroadcastManager to a screen keyed by class name,
 * and posts a CustomMessageNotification. onReceive refreshes mContext and mApplication on every
 * call, and the helpers read those fields, so they rely on onReceive running first.
 */
package tj.proj.org.aprojectenterprise.broadcast;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;

import tj.proj.org.aprojectenterprise.AProjectApplication;
import tj.proj.org.aprojectenterprise.ConstantSet;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.NavigationActivity;
import tj.proj.org.aprojectenterprise.activity.distribution.DistributionDetailActivity;
import tj.proj.org.aprojectenterprise.activity.distribution.DistributionQRCodeActivity;
import tj.proj.org.aprojectenterprise.database.impl.IMessageImpl;
import tj.proj.org.aprojectenterprise.entitys.BasePushMessageContent;
import tj.proj.org.aprojectenterprise.entitys.DistributionPushMessageContent;
import tj.proj.org.aprojectenterprise.entitys.MessageEntity;
import tj.proj.org.aprojectenterprise.entitys.PushMessageResult;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;

public class JPushMessageReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	/**
	 * Created lazily on the first save and reused for later saves by this receiver instance.
	 */
	private IMessageImpl mIMessageImpl = null;
	private Context mContext;
	private AProjectApplication mApplication;

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();
		// Kept in fields for the helpers below, which take no context parameter.
		mContext = context;
		mApplication = (AProjectApplication) context.getApplicationContext();

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			// 处理推送过来的json数据
			dealWithPushJson(bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// Defaults to false when the extra is absent.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	private void dealWithPushJson(String str) {

		PushMessageResult pushObj = JSONUtil.fromJson(str, new TypeToken<PushMessageResult>() {
		});
		// A null result from either parse ends processing with no store, no broadcast and no
		// notification.
		if (pushObj == null)
			return;

		// The content is turned back into JSON so the same string can be parsed into more than one
		// type, as case 32 does with DistributionPushMessageContent.
		String pushJson = JSONUtil.toJson(pushObj.getPushContent(), null, false, null, null, true);
		BasePushMessageContent msg = JSONUtil.fromJson(pushJson, new TypeToken<BasePushMessageContent>() {
		});
		if (msg == null)
			return;

		// A single pooled Message is shared by all branches; case 32 sends this same instance to
		// two different keys.
		Message hMessage = Message.obtain();

		// Types 21–26 and 51 are saved, sent to NavigationActivity and notified; 32 goes only to
		// the two distribution screens; 31 and unknown types do nothing.
		switch (pushObj.getPushType()) {
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 51:
			hMessage.what = ConstantSet.MSG_KEY_RECIEVE_MESSAGE;
			// The saved MessageEntity becomes the payload, so the listener receives the same
			// object that was written to the database.
			hMessage.obj = saveMessageToDb(msg);
			mApplication.getTabBroadcastManager().sendMessage(NavigationActivity.class.getName(), hMessage);
			// A tap on this notification opens MessageDetailActivity, following
			// CustomMessageNotification's routing for these types.
			CustomMessageNotification.notify(mContext, pushObj.getPushType(), msg, 0);
			break;
		case 31:
			break;
		case 32:
			// sendMessage reaches a screen only while that screen's listener is registered, and
			// returns false otherwise.
			DistributionPushMessageContent dpmc = JSONUtil.fromJson(pushJson,new TypeToken<DistributionPushMessageContent>(){});
			hMessage.obj = dpmc;
			hMessage.what = 32;
			mApplication.getTabBroadcastManager().sendMessage(DistributionQRCodeActivity.class.getName(), hMessage);
			mApplication.getTabBroadcastManager().sendMessage(DistributionDetailActivity.class.getName(), hMessage);
			break;
		case 33:
		case 41:
			// For these types hMessage keeps the pooled defaults, what 0 and a null obj, because
			// neither is set.
			CustomMessageNotification.notify(mContext, pushObj.getPushType(), msg, 0);
			mApplication.getTabBroadcastManager().sendMessage(NavigationActivity.class.getName(), hMessage);
			CustomMessageNotification.notify(mContext, pushObj.getPushType(), msg, 0);
			break;
		default:
			break;
		}

	}

	// 将消息存入数据库
    private MessageEntity saveMessageToDb(BasePushMessageContent msg) {
		// The entity is built from the push content, and its id is logged before the save.
		MessageEntity msge = new MessageEntity(msg);
		Log.i(TAG, "MessageId ---->" + msge.getId());
		if (mIMessageImpl == null) {
			mIMessageImpl = new IMessageImpl(mContext);
		}

		mIMessageImpl.save(msge);

		return msge;
	}

	private void showNotifys(String title, MessageEntity msg) {
		new MessageNotification(mContext).showNotification(title, null, msg, 0);
	}

	// 将消息存入数据库
	private void saveMessageToDb(Context context, MessageEntity msge) {

		IMessageImpl impl = new IMessageImpl(context);
		impl.save(msge);
	}

	private void showNotification(Context context, String msg, String title, Intent notificationIntent) {

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(pIntent);
		builder.setContentTitle(title);
		builder.setContentText(msg);
		builder.setAutoCancel(true);
		builder.setSmallIcon(R.mipmap.logo);
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(0, builder.build());
	}

}
