/*
 * Plays voice files for Flutter method-channel calls through one shared MediaPlayer, and sends the
 * sound to the loudspeaker or the earpiece. play reads a JSON request and stops playback if the
 * same file is still playing. Otherwise it stops, resets and loads path/fileName.amr, then
 * prepares it asynchronously; the prepared listener starts playback. currentFileName is shared by
 * play and the listeners and drives the toggle check. The MethodChannel result is answered by the
 * early stop, a load failure, completion or an error.
 */
package com.cytetor;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import io.flutter.plugin.common.MethodChannel;

public class AudioPlayHelper {
    private AudioManager audioManager;
    private static AudioPlayHelper instance;
    private MediaPlayer mMediaPlayer;
    //当前播放语音的文件名
    private String currentFileName;

    /**
     * Builds the player once; the same MediaPlayer is reset and reused by every later play call.
     */
    AudioPlayHelper(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mMediaPlayer = new MediaPlayer();
    }

    /**
     * Double-checked singleton: the context is only used by the first call, and later calls ignore
     * it.
     */
    public static AudioPlayHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (AudioPlayHelper.class) {
                if (instance == null) {
                    instance = new AudioPlayHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * key must be a JSON object with fileName, path and isOpen. isOpen must be present, because a
     * missing key gives a null Boolean that fails to unbox.
     */
    public void play(String key, MethodChannel.Result result) {
        JSONObject jsonObject = JSONObject.parseObject(key);
        String fileName = jsonObject.getString("fileName");
        String path = jsonObject.getString("path");
        boolean isOpen = jsonObject.getBoolean("isOpen");
        Log.e("result", "fileName is " + fileName + ", path is " + path + ", isOpen is " + isOpen);
        //当前点击的语音文件与上次播放的处于播放状态的为同一文件，则停止播放语音
        if (TextUtils.equals(fileName, currentFileName) && mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            // Same file still playing acts as a toggle: it stops and reports true without loading
            // anything.
            mMediaPlayer.stop();
            result.success(true);
            return;
        }
        // reset returns the player to the idle state even after stop or completion, because
        // setDataSource is only allowed in that state.
        stopAll();
        mMediaPlayer.reset();
        try {
            Log.e("mMediaPlayer", "setDataSource");
            // For example, path "/data/voice" and fileName "a1" load "/data/voice/a1.amr".
            mMediaPlayer.setDataSource(path + "/" + fileName + ".amr");
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // Clears the name so the next tap on this file is not taken as a toggle.
            currentFileName = "";
            result.success(false);
            Log.e("mMediaPlayer", "setDataSource error");
            return;
        }
        // true plays through the loudspeaker in normal mode; false uses communication mode with
        // the speaker off, so the sound comes from the earpiece.
        if (isOpen) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setSpeakerphoneOn(false);
        }
        //播放完毕的监听
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Clearing the name makes the next tap on the same file play it again instead of
                // stopping it.
                currentFileName = "";
                result.success(true);
                Log.e("mMediaPlayer", "onCompletion");
            }
        });
        //播放错误的error
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                currentFileName = "";
                Log.e("mMediaPlayer", "onError,what is " + what);
                result.success(false);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        //播放准备的监听
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mMediaPlayer.start();
                currentFileName = fileName;
            }
        });
        // Recorded at once, but the toggle also needs isPlaying, so a tap during preparation
        // reloads the file instead of stopping it.
        currentFileName = fileName;
    }

    /**
     * Puts the audio mode back to normal but leaves the speakerphone setting as it is, then stops
     * playback.
     */
    public void resetPlayer() {
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        stopAll();
    }

    /**
     * Stops only while playing; a stopped player must be reset before its next use, which play
     * does.
     */
    public void stopAll() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
    }
}
