/*
 * Plays a single short sound for the whole process. init loads the sound into a one-stream
 * SoundPool once, and playSound does nothing until that has happened. release frees the pool and
 * drops the singleton, so the next getInstance builds a fresh player that needs init again.
 */
package app.picker;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.luck.picture.lib.R;

public class SoundPlayer {

    private static SoundPlayer instance;

    private SoundPool soundPool;
    private int soundId;

    public static SoundPlayer getInstance() {
        if (instance == null) {
            synchronized (SoundPlayer.class) {
                if (instance == null) {
                    instance = new SoundPlayer();
                }
            }
        }
        return instance;
    }

    private void loadSound(Context context) {
        if (soundPool == null) {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            // SoundPool loads asynchronously, so a play issued right after init may be silent.
            soundId = soundPool.load(context.getApplicationContext(), R.raw.picture_music, 1);
        }
    }

    public void init(Context context) {
        loadSound(context);
    }

    public void playSound() {
        if (soundPool != null) {
            // Left volume 0.1, right volume 0.5, priority 0, loop 1 (plays once, then repeats
            // once) and normal rate.
            soundPool.play(soundId, 0.1F, 0.5F, 0, 1, 1);
        }
    }

    public void release() {
        try {
            if (soundPool != null) {
                soundPool.release();
                soundPool = null;
            }
            instance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
