/*
 * Turns Bluetooth adapter state broadcasts into two callbacks: the open runnable runs when the
 * state reaches on, and the close runnable when it reaches off. Transitional states are only
 * logged, and other actions are ignored. Whoever constructs it must register it for
 * ACTION_STATE_CHANGED.
 */
package com.cytetor.bluetooth.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BluetoothListenerReceiver extends BroadcastReceiver {
    private static final String TAG = "BluetoothListenerReceiver_tooth";

    private Runnable bluetoothOpen, bluetoothClose;

    /**
     * Both runnables must be non-null, since they are run without a check.
     */
    public BluetoothListenerReceiver(Runnable bluetoothOpen, Runnable bluetoothClose) {
        this.bluetoothOpen = bluetoothOpen;
        this.bluetoothClose = bluetoothClose;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                // A missing extra reads as 0, which matches none of the STATE_ constants, so
                // nothing runs.
                int connectionState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (connectionState) {
                    case BluetoothAdapter.STATE_OFF:
                        Log.d(TAG, "onReceive---------蓝牙已经关闭");
                        bluetoothClose.run();
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.d(TAG, "onReceive---------蓝牙正在关闭中");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Log.d(TAG, "onReceive---------蓝牙已经打开");
                        bluetoothOpen.run();
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.d(TAG, "onReceive: 蓝牙正在打开中");
                        break;
                }
                break;
        }
    }
}
