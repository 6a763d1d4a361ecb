/*
 * A plain holder for one scan result with no checks; each getter returns exactly what its setter
 * last stored, and rssi reads 0 until it is set.
 */
package com.cytetor.bluetooth.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * One scan result: the device, its signal strength and the raw advertisement bytes.
 */
public class SearchResultBean {
    private BluetoothDevice bluetoothDevice;
    private int rssi;
    /**
     * The setter keeps the caller's array itself, so later changes to that array show through
     * getScanRecord.
     */
    private byte[] scanRecord;

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    public void setScanRecord(byte[] scanRecord) {
        this.scanRecord = scanRecord;
    }
}
