/*
 * Base for the scanner strategies. It holds the context, adapter, scan settings and result
 * listener that subclasses read. Callers set the listener, then call startScan and later stopScan.
 */
package com.cytetor.bluetooth.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

abstract class AbsScanBluetooth {
    protected Context context;
    protected BluetoothAdapter bluetoothAdapter;
    protected ScanBluetoothParams scanBluetoothParams;
    /**
     * Subclass callbacks read this at delivery time. While it is null, results are dropped.
     */
    protected IFoundBluetooth iFoundBluetooth;

    public AbsScanBluetooth(Context context, BluetoothAdapter bluetoothAdapter, ScanBluetoothParams scanBluetoothParams) {
        this.context = context;
        this.bluetoothAdapter = bluetoothAdapter;
        this.scanBluetoothParams = scanBluetoothParams;
    }

    public void setFoundBluetoothListener(IFoundBluetooth iFoundBluetooth) {
        this.iFoundBluetooth = iFoundBluetooth;
    }

    public abstract boolean startScan();

    public abstract boolean stopScan();

    /**
     * 是否支持当前蓝牙扫描对象的工作
     */
    public abstract boolean isSupported();
}
