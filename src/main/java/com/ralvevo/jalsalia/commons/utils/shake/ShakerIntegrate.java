/*
 * Detects a shake from accelerometer events with a three-state machine, then vibrates and calls
 * the owning ShakeControler back. A strong reading plays a sound and moves NONE to SHAKING. A calm
 * reading moves SHAKING to ENDING and records the time. The first event more than half a second
 * later fires the callback and returns to NONE. After destory, register does nothing.
 */
package com.ralvevo.jalsalia.commons.utils.shake;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.ralvevo.jalsalia.commons.utils.R;

/**
 * 摇一摇拆开的类
 */
class ShakerIntegrate implements SensorEventListener {

    private Context mContext;

    /**
     * Current step of the state machine; register, unRegister and destory all reset it to NONE.
     */
    private ShakerIntegrate.ShakeState state;

    private SensorManager sensorManager;
    private Vibrator vibrator;
    private ShakeControler controler;

    /**
     * Wall-clock milliseconds at which the reading fell below the calm threshold; read only in
     * ENDING.
     */
    private long shaking_end;
    /**
     * Starts true; while false, onSensorChanged ignores events but keeps the current state.
     */
    private boolean foreground = true;

    public ShakerIntegrate(Context context, ShakeControler controler) {
        sensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);
        this.mContext = context;
        this.controler = controler;
        this.state = ShakeState.NONE;
    }

    /**
     * 计算加速度
     */
    private double calculateAccelerometer(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Returns the vector magnitude minus 9.5: values (0, 0, 9.8) give about 0.3, and (15, 15,
        // 10) give sqrt(550) - 9.5, about 13.95.
        return Math.sqrt(x * x + y * y + z * z) - 9.5;
    }

    private void makeSound() {

        // Sound plays only when the context is an Activity, since runOnUiThread belongs to
        // Activity; other contexts get no sound.
        if (mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    play();
                }
            });
        }
    }

    private void play() {

        // A new player is created per shake and released in its own completion listener.
        MediaPlayer player = MediaPlayer.create(mContext, R.raw.shake);
        player.setLooping(false);
        player
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer player) {
                        player.stop();
                        player.release();
                    }
                });
        player.start();
    }

    private enum ShakeState {
        SHAKING, ENDING, NONE
    }

    /**
     * Once set, register no longer registers the listener, so destory is final while unRegister
     * can be undone.
     */
    private boolean isDestory = false;

    void destory() {
        isDestory = true;
        sensorManager.unregisterListener(this);
        this.state = ShakeState.NONE;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (foreground) {
            switch (this.state) {
                case NONE:
                    // Readings (12, 12, 12) give about 11.28 and are ignored; (15, 15, 10) give
                    // about 13.95 and start a shake.
                    if (calculateAccelerometer(event) > 13) {
                        this.makeSound();
                        this.state = ShakeState.SHAKING;
                    }
                    break;
                case SHAKING:
                    // Values between 5 and 13 keep the state SHAKING; only a reading below 5
                    // counts as settling.
                    if (calculateAccelerometer(event) < 5) {
                        this.shaking_end = System.currentTimeMillis();
                        this.state = ShakeState.ENDING;
                    }
                    break;
                case ENDING:
                    // Acceleration is not rechecked here, so the callback fires on the first event
                    // arriving more than 500 ms after settling.
                    if (System.currentTimeMillis() - this.shaking_end > 500) {
                        // Vibrates for 200 ms, then calls back and returns to NONE so the next
                        // shake can be detected.
                        this.vibrator.vibrate(200);
                        if (controler != null) {
                            controler.onShaked();
                        }
                        this.state = ShakeState.NONE;
                    }
                    break;
            }
        }
    }

    void register() {
        if (!isDestory) {
            this.state = ShakeState.NONE;
            sensorManager.registerListener(this, sensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    void switchForeBack(boolean flag) {
        // Only toggles the flag; the listener stays registered and events keep arriving in the
        // background.
        foreground = flag;
    }

    void unRegister() {
        sensorManager.unregisterListener(this);
        this.state = ShakeState.NONE;
    }
}
