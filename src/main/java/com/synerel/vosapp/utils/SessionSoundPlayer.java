/*
 * A single instance holds the application context and at most one prepared MediaPlayer for the
 * notification stream. handle prepares it lazily through start, and after each play the completion
 * listener rewinds it to the start so it can play again.
 */
package com.synerel.vosapp.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.synerel.vosapp.R;

/**
 * Rings when a new chat session comes in. start prepares the player once; handle plays the sound
 * from its beginning.
 */
public class SessionSoundPlayer {
    private static SessionSoundPlayer instance;
    private final Context context;
    private MediaPlayer player;

    private SessionSoundPlayer(Context context) {
        // Keeps the application context so that the long-lived instance holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized SessionSoundPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new SessionSoundPlayer(context);
        }
        return instance;
    }

    public void start(Context context) {
        // Prepares only once; if preparing throws, player stays null and the next call tries
        // again.
        if (player != null) {
            return;
        }
        try {
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            // Rewinds after each play so that the next start begins at 0.
            mediaPlayer.setOnCompletionListener(mp -> mp.seekTo(0));
            AssetFileDescriptor afd = this.context.getResources().openRawResourceFd(R.raw.sound);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mediaPlayer.prepare();
            player = mediaPlayer;
        } catch (Exception e) {
            MyLog.error(SessionSoundPlayer.class, e);
        }
    }

    public void handle(Context context) {
        start(context);
        // A sound that is still playing is not restarted.
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }
}
