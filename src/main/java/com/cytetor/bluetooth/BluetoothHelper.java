/*
 * Checks that the phone can scan for beacons and then drives the shared BeaconScanManager. start
 * runs the checks in order: BLE support, Bluetooth switched on, location services on for Android O
 * and later, then the runtime permission. The scan begins only when all of them pass. This class
 * pushes scan data nowhere: callers read it through getCurrentBlueData, which also refreshes the
 * pull time that keeps the scan running.
 */
package com.cytetor.bluetooth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;

import com.cytetor.bluetooth.bluetooth.BluetoothClient;
import com.cytetor.bluetooth.common.GPSUtils;
import com.cytetor.bluetooth.common.ToastUtils;
import com.cytetor.bluetooth.pojo.IBeacon;
import com.cytetor.common.PermissionsUtils;
import com.cytetor.layer.ICallBackInfo;

import java.util.List;

/*
 *
 * 扫描管理类，进行蓝牙设备信号的持续扫描
 *
 * */
public class BluetoothHelper {

    private static BluetoothHelper instance;

    /**
     * 判断手机蓝牙功能是否可用
     * @param act Activity
     * @param success 蓝牙功能可用回调
     * @param noPermission 蓝牙功能不可用回调
     * @param requestCode 请求码
     */
    private void checkPermissionBefore(Activity act, Runnable success, Runnable noPermission, int requestCode) {
        // Each failed check runs noPermission, shows a message and returns, so success runs only
        // after every check has passed and the permission is granted.
        BluetoothClient bluetoothClient = new BluetoothClient();
        if (!bluetoothClient.isSupported()) {
            noPermission.run();
            ToastUtils.showToast(act, "手机不支持低功耗蓝牙");
            return;
        }

        if (!bluetoothClient.isEnable()) {
            noPermission.run();
            ToastUtils.showToast(act, "请开启开启蓝牙");
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!GPSUtils.isOpen(act)) {
                // noPermission runs right after the dialog is shown, without waiting for the
                // user's choice. The settings button only opens the location settings, so start
                // has to be called again afterwards.
                new AlertDialog.Builder(act).setMessage("请开启定位功能后重试")
                        .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                GPSUtils.openGPSSetting(act);
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
                noPermission.run();
                return;
            }
        }

        //需要动态授权
        PermissionsUtils.requestBoothScan(act, new ICallBackInfo() {
            @Override
            public void callBack(boolean isSuccess) {
                if (isSuccess) {
                    success.run();
                } else {
                    noPermission.run();
                    ToastUtils.showToast(act, "请开启应用定位权限");
                }
            }
        });

    }

    /**
     * Lazily creates the shared helper; it holds no state of its own.
     */
    public static BluetoothHelper getInstance() {
        if (instance == null) {
            synchronized (BluetoothHelper.class) {
                if (instance == null) {
                    instance = new BluetoothHelper();
                }
            }
        }
        return instance;
    }

    public String getCurrentBlueData() {
        return BeaconScanManager.getInstance().getCurrentTimeGapBeaconInfo();
    }

    /**
     * 开始扫描设备
     *
     * @param requestCode
     */
    public void start(final Activity act, int requestCode) {
        //校验手机蓝牙功能是否可用
        checkPermissionBefore(act, new Runnable() {
            @Override
            public void run() {
                // Both promise methods are empty, so timer deliveries are discarded here, and
                // results are read through getCurrentBlueData instead.
                BeaconScanManager.getInstance().continueScanBluetooth(act, new IPromise<List<IBeacon>>() {
                    @Override
                    public void onSuccess(List<IBeacon> result) {

                    }

                    @Override
                    public void onFailure(String msg, Object error) {

                    }
                });
            }
        }, new Runnable() {
            @Override
            public void run() {

            }
        }, requestCode);

    }

    /**
     * 结束扫描
     */
    public void stop() {
        BeaconScanManager.getInstance().stop();
    }

    public void onActivityResult(Activity activity, int requestCode) {
    }
}
