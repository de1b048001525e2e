/*
 * Plays the default notification sound and vibrates, each at most once per NOTICE_INTERVAL. Sound,
 * vibration and the combined call each keep their own last-fired time. A sound followed at once by
 * a combined notice therefore still fires the combined one.
 */
package tj.proj.org.aprojectenterprise.broadcast;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

/**
 * 消息推送通知
 *
 */
public class MessageNotifier {
    /**
     * Minimum gap in milliseconds; a call that comes 2000 ms or less after the last accepted call
     * of its kind is dropped.
     */
    private static final long NOTICE_INTERVAL = 2000;
    private static final long[] VIBRATE = {200, 200, 200, 200};
    private long lastNoticeTime;
    private Context mContext;
    private Ringtone defaultNotification;
    private Vibrator vibrator;
    private long lastSoundNoticeTime;
    private long lastVibratorNoticeTime;

    public enum MessageNotifyType {
        SOUND, VIBRATOR, BOTH
    }

    public MessageNotifier(Context context) {
        mContext = context;
        vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

    private void playDefaultNotification() {
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(mContext,
                RingtoneManager.TYPE_NOTIFICATION);

        // The ringtone is looked up again on each play; a null ringtone skips playback.
        defaultNotification = RingtoneManager.getRingtone(mContext, uri);
        if (defaultNotification != null) {
            defaultNotification.play();
        }
    }

    public void messageSoundNotice() {
        if (needSoundNotice()) {
            playDefaultNotification();
        }
    }

    public void messageVibratorNotice() {
        if (needVibratorNotice()) {
            // A repeat index of -1 plays the pattern once without looping.
            vibrator.vibrate(VIBRATE, -1);
        }
    }

    private boolean needSoundNotice() {
        // Example: if the last sound was accepted at 10000 ms, a call at 11500 gives 1500, which
        // is not above 2000, so it is dropped; a call at 12001 plays and resets the time. The
        // initial 0 lets the first call pass.
        if (System.currentTimeMillis() - lastSoundNoticeTime > NOTICE_INTERVAL) {
            lastSoundNoticeTime = System.currentTimeMillis();
            return true;
        } else {
            return false;
        }
    }

    private boolean needVibratorNotice() {
        if (System.currentTimeMillis() - lastVibratorNoticeTime > NOTICE_INTERVAL) {
            lastVibratorNoticeTime = System.currentTimeMillis();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fires sound and vibration together, gated by its own lastNoticeTime rather than the per-kind
     * times.
     */
    public void messageSoundAndVibratorNotice(MessageNotifyType type) {
        if (needNotice()) {
            playDefaultNotification();
            vibrator.vibrate(VIBRATE, -1);
        }
    }

    private boolean needNotice() {
        if (System.currentTimeMillis() - lastNoticeTime > NOTICE_INTERVAL) {
            lastNoticeTime = System.currentTimeMillis();
            return true;
        } else {
            return false;
        }
    }
}
