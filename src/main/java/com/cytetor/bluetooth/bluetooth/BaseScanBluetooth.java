/*
 * Runs a Bluetooth LE scan through the older adapter callback API. startScan registers two wrapper
 * callbacks, and both forward into one shared inner callback that turns each advertisement into a
 * SearchResultBean for the listener. While running, the second scan is stopped and restarted every
 * second on the main thread. stopScan clears the flag, the pending restarts and both scans, so a
 * later startScan begins fresh.
 */
package com.cytetor.bluetooth.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.RequiresApi;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class BaseScanBluetooth extends AbsScanBluetooth {
    /**
     * Both wrappers share this callback, so one advertisement can reach the listener twice. The
     * unique filter in ScanBluetoothProgress drops repeats by address.
     */
    private InnerScanCallback scanCallback = new InnerScanCallback();
    private WorkCallback normalCallback, fuckCallback;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The repeating restart task checks this flag, and false ends the loop at its next tick.
     */
    private boolean isRun;

    public BaseScanBluetooth(Context context, BluetoothAdapter bluetoothAdapter, ScanBluetoothParams scanBluetoothParams) {
        super(context, bluetoothAdapter, scanBluetoothParams);
    }

    @Override
    public boolean startScan() {
        if (!isSupported()) {
            return false;
        }
        isRun = true;
        // The null checks keep a repeated startScan from registering another scan while one is
        // active.
        if (normalCallback == null) {
            // Each scan gets its own wrapper object because the adapter identifies a scan by the
            // callback instance passed to startLeScan and stopLeScan.
            normalCallback = new WorkCallback(scanCallback);
            bluetoothAdapter.startLeScan(normalCallback);
        }
//        延迟任务定时重新打开扫描
        if (fuckCallback == null) {
            fuckCallback = new WorkCallback(scanCallback);
            bluetoothAdapter.startLeScan(fuckCallback);
            // Posted on the main looper. Each run restarts the second scan and reposts itself 1000
            // ms later, until isRun is false or stopScan clears the handler.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isRun) {
                        return;
                    }
                    bluetoothAdapter.stopLeScan(fuckCallback);
                    bluetoothAdapter.startLeScan(fuckCallback);
                    handler.postDelayed(this, 1000);
                }
            }, 1000);
        }
        return true;
    }

    @Override
    public boolean stopScan() {
        if (!isSupported()) {
            return false;
        }
        isRun = false;
        // A null token removes every pending post on this handler, including the restart task.
        handler.removeCallbacksAndMessages(null);
        if (normalCallback != null) {
            bluetoothAdapter.stopLeScan(normalCallback);
            // Nulling lets the next startScan create and register a fresh wrapper.
            normalCallback = null;
        }
        if (fuckCallback != null) {
            bluetoothAdapter.stopLeScan(fuckCallback);
            fuckCallback = null;
        }
        return true;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    private class WorkCallback implements BluetoothAdapter.LeScanCallback {
        private BluetoothAdapter.LeScanCallback leScanCallback;

        public WorkCallback(BluetoothAdapter.LeScanCallback leScanCallback) {
            this.leScanCallback = leScanCallback;
        }

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (leScanCallback != null)
                leScanCallback.onLeScan(device, rssi, scanRecord);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    class InnerScanCallback implements BluetoothAdapter.LeScanCallback {
        @Override
        public synchronized void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            if (iFoundBluetooth == null)
                return;
            SearchResultBean searchResultBean = new SearchResultBean();
            searchResultBean.setBluetoothDevice(device);
            searchResultBean.setRssi(rssi);
            searchResultBean.setScanRecord(scanRecord);
            iFoundBluetooth.onFoundBluetooth(searchResultBean);
        }
    }
}
