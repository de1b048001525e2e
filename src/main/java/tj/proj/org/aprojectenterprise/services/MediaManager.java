/*
 * Keeps one shared SoundPool for the process and plays short sounds from it at the device's
 * current music volume. Sound IDs are loaded once and stored in a map under the public KEY_
 * constants. Only KEY_SOUND_QUEUE is loaded. playSound returns a stream ID, which stopSound takes
 * to stop that sound.
 */
package tj.proj.org.aprojectenterprise.services;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import tj.proj.org.aprojectenterprise.R;

public class MediaManager {
    public static final int KEY_SOUND_QUEUE = 1;
    public static final int KEY_SOUND2 = 2;
    public static final int KEY_SOUND3 = 3;
    public static final int KEY_SOUND4 = 4;

    private SoundPool soundPool;
    /**
     * Created on the first getInstance call and reused after that, so the Context passed on later
     * calls is ignored.
     */
    private static MediaManager mediaManager;

    private Map<Integer, Integer> soundPoolMap;
    private Context mContext;
    public static MediaManager getInstance(Context context) {
        if (mediaManager == null) mediaManager = new MediaManager(context);
        return mediaManager;
    }

    private MediaManager(Context context) {
        this.mContext = context;
        initSoundPlayer();
    }

    private void initSoundPlayer() {
        soundPoolMap = new HashMap<>();
        // API 21 and later use the Builder with up to 10 streams at once; older devices use the
        // constructor with 4 streams on the music stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            soundPool = new SoundPool.Builder().setMaxStreams(10).build();
        } else {
            soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        }

        // load returns a sound ID right away while decoding goes on in the background, so a play
        // call made very early may not be heard.
        soundPoolMap.put(KEY_SOUND_QUEUE, soundPool.load(mContext, R.raw.alert, 1));
    }

    public int playSound(int key, int loop) {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Scales playback to the music stream's level, e.g. level 6 of a maximum of 15 gives 0.4
        // for both channels.
        float volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // loop 0 plays once and -1 repeats until stopSound is called with the returned stream ID;
        // 0 means playback failed.
        return soundPool.play(soundPoolMap.get(key), volume, volume, 1, loop, 1.f);
    }

    public void stopSound(int streamId) {
        soundPool.stop(streamId);
    }


}
