/*
 * Wraps the default Bluetooth adapter, which is null on devices without Bluetooth. It can switch
 * Bluetooth on or off, ask the user to turn it on, and create a ScanBluetoothProgress for a scan.
 * Each request pairs the given params with a new V21ScanBluetooth.
 */
package com.cytetor.bluetooth.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

public class BluetoothClient {

    private static final String TAG = "BluetoothClient_tooth";

    private BluetoothAdapter bluetoothAdapter;

    public BluetoothClient() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Returns a new scanner on every call, so each progress object owns its own scan state.
     */
    private AbsScanBluetooth createScanBluetooth(Context context, ScanBluetoothParams scanBluetoothParams) {
        return new V21ScanBluetooth(context, bluetoothAdapter, scanBluetoothParams);
    }

    /**
     * 请求开启/关闭 蓝牙开关
     */
    public boolean enable(boolean enable) {
        if (bluetoothAdapter == null) return false;
//        我直接给目标 状态了
        return enable ? bluetoothAdapter.enable() : bluetoothAdapter.disable();
    }

    /**
     * 使用系统默认提示窗口 提示用户去打开蓝牙开关
     */
    public void enableRaiseDialog(Context context) {
        // Launches the system prompt, and no result comes back to the caller, unlike
        // enableRaiseDialogForResult.
        context.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
    }

    public void enableRaiseDialogForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
    }

    /**
     * 是否已经打开蓝牙开关
     */
    public boolean isEnable() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public boolean isSupported() {
        return bluetoothAdapter != null;
    }

    public ScanBluetoothProgress request(Context context, ScanBluetoothParams params) {
        // Only the application context is passed on, so the scanner does not hold the caller's
        // Activity.
        context = context.getApplicationContext();
        AbsScanBluetooth scanBluetooth = createScanBluetooth(context, params);
        return new ScanBluetoothProgress(params, scanBluetooth);
    }

}
