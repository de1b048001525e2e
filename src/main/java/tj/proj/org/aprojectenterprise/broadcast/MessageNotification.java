/*
 * Posts and cancels one message notification under the fixed id NOTIFICATION_FLAG, so each
 * showNotification replaces the previous one and cancelNotify removes it. An instance keeps one
 * NotificationCompat.Builder, which every call reconfigures and reuses. It also keeps the last
 * intent and PendingIntent it built.
 */
package tj.proj.org.aprojectenterprise.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.entitys.MessageEntity;

public class MessageNotification {

    static final String TAG = "MessageNotification";

    public static final int NOTIFICATION_FLAG = 0xaaa;

	private Context mContext;
	private Intent toIntent;
	private PendingIntent contentIntent;
	private NotificationManager mNotificationManager;
	private NotificationCompat.Builder builder;
	
    /**
     * Vibration pattern: wait 200 ms, vibrate 200 ms, pause 200 ms, vibrate 200 ms.
     */
    private static final long[] VIBRATE = {200, 200, 200, 200};

    public static void cancelNotify(Context context) {
        final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(NOTIFICATION_FLAG);
    }

	public MessageNotification(Context context) {
		mContext = context;
		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		builder = new NotificationCompat.Builder(mContext);
	}

	public void showNotification(String msgTitle, Integer pushType, MessageEntity msgEnt,
			int unreadCount) {
		// A null or zero pushType selects the logo as the small icon; any other value is used
		// directly as the icon resource id.
		Integer icon = ((pushType==null)||(pushType==0))?R.mipmap.logo:pushType;
		
		toIntent = getToIntent(msgTitle, msgEnt);
		toIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT means every call reuses one PendingIntent and
		// overwrites its extras.
		contentIntent = PendingIntent.getActivity(mContext, 0, toIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// The title and text come from msgEnt, and unreadCount is shown as the notification
		// number.
		builder.setAutoCancel(true)
				.setSmallIcon(icon)
				.setContentTitle(msgEnt.getTitle())
				.setContentText(msgEnt.getContents())
				.setNumber(unreadCount)
				.setContentIntent(contentIntent)
				.setDeleteIntent(null)
				.setWhen(System.currentTimeMillis())
				.setLights(Color.BLUE, 200, 200)
				.setDefaults(Notification.DEFAULT_SOUND)
				.setVibrate(VIBRATE);
		mNotificationManager.notify(NOTIFICATION_FLAG, builder.build());
	}

    private Intent getToIntent(String msgTitle, MessageEntity msgEnt) {
        return new Intent();
    }
	
}
