/*
 * Builds and posts a system notification for one pushed message and picks where a tap leads by
 * push type. The public notify derives the ticker and body from the message. It adds a tap intent,
 * a share action and a detail action, then passes the built notification to the private notify.
 * That overload posts it under a tag made of a fixed prefix plus the push type. cancel rebuilds
 * the same tag, so it removes what notify posted. A newer notification of the same type replaces
 * the older one instead of stacking.
 */
package tj.proj.org.aprojectenterprise.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import tj.proj.org.aprojectenterprise.AProjectApplication;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.distribution.DistributionDetailActivity;
import tj.proj.org.aprojectenterprise.activity.menus.QueueActivity;
import tj.proj.org.aprojectenterprise.activity.message.MessageDetailActivity;
import tj.proj.org.aprojectenterprise.entitys.BaseDistribution;
import tj.proj.org.aprojectenterprise.entitys.BasePushMessageContent;
import tj.proj.org.aprojectenterprise.entitys.MessageEntity;

public class CustomMessageNotification {

    /**
     * Prefix of the per-type notification tag; notify and cancel must build the tag the same way
     * or cancel will not find the notification.
     */
    private static final String NOTIFICATION_TAG = "CustomMessageEnt";
 
    public static void notify(Context context, int pushType, BasePushMessageContent msg, int unreadCount) {
    	if (msg == null)
    		return;
        final Resources res = context.getResources();

        final String title = msg.getTitle();
        String text = msg.getFromName();
        
        // The ticker is "sender:title" when a sender name exists, otherwise just the title; e.g.
        // sender "Ops" and title "Queue moved" give "Ops:Queue moved".
        String ticker = null;
        if(TextUtils.isEmpty(text)){
        	ticker = title;
        }else{
        	ticker = text+":"+title;
        }
        // From here text holds the title, so the content text, big text and shared text all equal
        // the title, not the sender name.
        text = title;
        

        // Every PendingIntent here uses pushType as its request code, so a later notification of
        // the same type reuses or replaces the earlier PendingIntent for the same target rather
        // than adding another; setAutoCancel removes the notification once it is tapped.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.mipmap.ic_stat_custom_message)
                .setContentTitle(title)
                .setContentText(text)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setLargeIcon(null)
                .setTicker(ticker)
                .setWhen(System.currentTimeMillis())
                .setLights(Color.BLUE, 200, 200)
                .setContentIntent(PendingIntent.getActivity(context, pushType, getToIntent(context, pushType, msg), PendingIntent.FLAG_CANCEL_CURRENT))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text).setBigContentTitle(title).setSummaryText(""))
                .addAction(R.mipmap.ic_action_stat_share,
                        res.getString(R.string.action_share),
                        PendingIntent.getActivity(context, pushType,
                                Intent.createChooser(new Intent(Intent.ACTION_SEND)
                                        .setType("text/plain")
                                        .putExtra(Intent.EXTRA_TEXT, text), res.getString(R.string.share_title)),
                                PendingIntent.FLAG_CANCEL_CURRENT))
                .addAction(R.mipmap.ic_action_stat_reply,
                        res.getString(R.string.action_detail),
                        PendingIntent.getActivity(context, pushType, getToIntent(context, pushType, msg), PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true);

        // Posting goes through the private overload, which applies the same tag scheme that cancel
        // uses.
        notify(context, pushType, builder.build());
    }

    private static void notify(final Context context, int pushType, final Notification notification) {
        final NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // For example, pushType 31 gives the tag "CustomMessageEnt31".
        String tag = NOTIFICATION_TAG + pushType;
            // From Lollipop on, the tag plus id 0 identify the notification; older versions use
            // the tag's hashCode as the id, and cancel follows the same branch so both sides
            // agree.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                nm.notify(tag, 0, notification);
            } else {
                nm.notify((tag).hashCode(), notification);
        }
    }
    
    /**
     * 通知点击跳转到app
     * @param context
     * @param pushType
     * @return
     */
    private static Intent getToIntent(Context context, int pushType, BasePushMessageContent msg) {
	    // Push types not listed below return a bare Intent with no target class and no flags.
	    Intent toIntent = new Intent();
	    switch (pushType) {
			case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 41:
            case 51:
				/*跳转至普通消息详情*/
				toIntent.setClass(context, MessageDetailActivity.class);
				// Message-type pushes carry the whole push content, wrapped as a MessageEntity,
				// under the "MessageEntity" extra.
				toIntent.putExtra("MessageEntity", new MessageEntity(msg));
                toIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				break;
			case 31:
				/*跳转至队列*/
				toIntent.setClass(context, QueueActivity.class);
                toIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				break;
			case 33:
				/*跳转至分发详情*/
				BaseDistribution bd = new BaseDistribution();
				// The distribution detail intent gets no extras; the id goes into the
				// application's temp data under "dtbData" instead, and it is stored when the
				// notification is built, not when it is tapped.
				bd.setId(String.valueOf(msg.getId()));
				((AProjectApplication)context.getApplicationContext()).addTempData("dtbData",bd);
				toIntent.setClass(context, DistributionDetailActivity.class);
                toIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				break;
			default:
				break;
		}
    	
    	return toIntent;
    }

    /**
     * customType must equal the pushType that was passed to notify, or the rebuilt tag will not
     * match.
     */
    public static void cancel(final Context context, int customType) {
        final NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        String tag = NOTIFICATION_TAG + customType;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            nm.cancel(tag, 0);
        } else {
            nm.cancel(tag.hashCode());
        }
    }
}
