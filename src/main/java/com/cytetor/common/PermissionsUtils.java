/*
 * Requests Android runtime and special permissions through XXPermissions and reports the outcome
 * in one of two ways. Methods taking a ResultPojo build a list of IPermission values and funnel
 * into requestPermissions(Activity, ResultPojo, List), whose callback answers the wrapped Flutter
 * result via callResult. Methods taking an ICallBackInfo funnel into requestCommonPermissions,
 * which calls callBack(boolean) directly. Both paths send one permission through permission() and
 * several through permissions(), and do nothing for an empty list. Any denial counts as failure,
 * after the denied ones are passed to XXPermissions.startPermissionActivity.
 */
package com.cytetor.common;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.cytetor.common.model.ResultPojo;
import com.cytetor.layer.ICallBackInfo;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.List;


public class PermissionsUtils {

    /**
     * Answers the Flutter result at most once per ResultPojo. The flag is set before success() is
     * called, and the method is synchronized on the class, so two callbacks racing on the same
     * ResultPojo cannot both see it unset. A null info is ignored. If success() throws, the flag
     * stays set, so no later call retries, and only the message is logged.
     */
    private static synchronized void callResult(boolean success, ResultPojo info) {
        if (info != null && !info.isCallBack()) {
            try {
                info.setCallBack(true);
                info.getResult().success(success);
            } catch (Exception e) {
                Log.e("PermissionsUtils", String.valueOf(e.getMessage()));
            }
        }
    }

    /**
     * 安装应用权限
     * @param activity Activity
     * @param result ResultPojo
     */
    public static void requestInstallPermissions(Activity activity, ResultPojo result) {
        // With one permission in the list, requestPermissions takes its single permission()
        // branch.
        List<IPermission> permissions = new ArrayList<>();
        permissions.add(PermissionLists.getRequestInstallPackagesPermission());
        requestPermissions(activity, result, permissions);
    }

    /**
     * 日历权限
     * @param activity Activity
     * @param result ResultPojo
     */
    public static void requestCalendarPermissions(Activity activity, ResultPojo result) {
        // Two permissions take the grouped branch. For example, if write is granted but read is
        // denied, denied holds only read, that list goes to startPermissionActivity and the
        // Flutter result gets success(false).
        List<IPermission> permissions = new ArrayList<>();
        permissions.add(PermissionLists.getReadCalendarPermission());
        permissions.add(PermissionLists.getWriteCalendarPermission());
        requestPermissions(activity, result, permissions);
    }

    /**
     * 存储权限
     * @param activity Activity
     * @param result ResultPojo
     */
    public static void writeStorePermissions(Activity activity, ResultPojo result) {
        // Asks only for the manage-external-storage permission, through the single-permission
        // overload; requestStorePermissions(Activity, ResultPojo) below sends the same request.
        requestPermissions(activity, result, PermissionLists.getManageExternalStoragePermission());
    }

    /**
     * 请求存储权限，结果回调给flutter
     * @param activity Activity
     * @param result ResultPojo
     */
    public static void requestStorePermissions(Activity activity, ResultPojo result) {
        // Same request as writeStorePermissions; the ICallBackInfo overload further down asks for
        // a different set.
        requestPermissions(activity, result, PermissionLists.getManageExternalStoragePermission());
    }

    /**
     * 申请单个权限
     * @param activity Activity
     * @param result ResultPojo
     * @param permission IPermission
     */
    public static void requestPermissions(Activity activity, ResultPojo result, @NonNull IPermission permission) {
        // Wraps the one permission in a list so it shares the list overload's size check and
        // callback handling.
        List<IPermission> permissions = new ArrayList<>();
        permissions.add(permission);
        requestPermissions(activity, result, permissions);
    }

    /**
     * 存储权限
     */
    public static void requestStorePermissions(Activity activity, ICallBackInfo callBackInfo) {
        // Unlike the ResultPojo overload, this asks for write and read external storage plus read
        // media video, and reports through ICallBackInfo.
        List<IPermission> permissions = new ArrayList<>();
        permissions.add(PermissionLists.getWriteExternalStoragePermission());
        permissions.add(PermissionLists.getReadExternalStoragePermission());
        permissions.add(PermissionLists.getReadMediaVideoPermission());
        requestCommonPermissions(activity, callBackInfo, permissions);
    }

    /**
     * A null callBackInfo means the outcome is never reported. An empty list returns before request is
     * called, so no callback ever fires.
     */
    public static void requestCommonPermissions(Activity activity, ICallBackInfo callBackInfo, @NonNull List<IPermission> permissions) {
        XXPermissions permissionRequest = XXPermissions.with(activity);
        // 当页面权限申请多于一个权限时，则添加到权限组里申请
        if (permissions.size() > 1) {
            permissionRequest.permissions(permissions);
        } else if (permissions.size() == 1) {
            permissionRequest.permission(permissions.get(0));
        } else {
            return;
        }

        // The outcome arrives later in onResult, not as a return value of this method.
        permissionRequest.request(new OnPermissionCallback() {
            @Override
            public void onResult(@NonNull List<IPermission> granted, @NonNull List<IPermission> denied) {
                // One denial fails the whole request even if others were granted; startPermissionActivity
                // receives only the denied list.
                if (!denied.isEmpty()) {
                    // 有被拒绝的权限
                    XXPermissions.startPermissionActivity(activity, denied);
                    if (callBackInfo != null) {
                        callBackInfo.callBack(false);
                    }
                    return;
                }
                if (callBackInfo != null) {
                    callBackInfo.callBack(true);
                }
            }
        });
    }

    /**
     * 相机权限
     * @param activity Activity
     * @param result ResultPojo
     */
    public static void requestCameraPermissions(Activity activity, ResultPojo result) {
        // A single camera permission, so it uses the one-permission branch of requestPermissions.
        List<IPermission> permissions = new ArrayList<>();
        permissions.add(PermissionLists.getCameraPermission());
        requestPermissions(activity, result, permissions);
    }
    /**
     * 相册权限
     * @param activity Activity
     * @param result ResultPojo
     */
    public static void requestPhotoPermissions(Activity activity, ResultPojo result) {
        // Asks for media images and the read-storage permission together; a denial of either one
        // reports false.
        List<IPermission> permissions = new ArrayList<>();
        permissions.add(PermissionLists.getReadMediaImagesPermission());
        permissions.add(PermissionLists.getReadExternalStoragePermission());
        requestPermissions(activity, result, permissions);
    }

    /**
     * 屏幕权限申请
     * @param activity Activity
     * @param callBackInfo ICallBackInfo
     */
    public static void requestProScreen(Activity activity, ICallBackInfo callBackInfo) {
        // Asks for the overlay window and audio recording permissions; both must be granted for
        // callBack(true).
        List<IPermission> permissions = new ArrayList<>();
        permissions.add(PermissionLists.getSystemAlertWindowPermission());
        permissions.add(PermissionLists.getRecordAudioPermission());
        requestCommonPermissions(activity, callBackInfo, permissions);
    }

    /**
     * 扫描权限申请
     * @param activity Activity
     * @param callBackInfo ICallBackInfo
     */
    public static void requestBoothScan(Activity activity, ICallBackInfo callBackInfo) {
        // Asks for Bluetooth scan and connect plus fine and coarse location in one grouped
        // request; any single denial yields callBack(false).
        List<IPermission> permissions = new ArrayList<>();
        permissions.add(PermissionLists.getBluetoothScanPermission());
        permissions.add(PermissionLists.getBluetoothConnectPermission());
        permissions.add(PermissionLists.getAccessFineLocationPermission());
        permissions.add(PermissionLists.getAccessCoarseLocationPermission());
        requestCommonPermissions(activity, callBackInfo, permissions);
    }

    /**
     * 申请权限，结果通过ResultPojo回调
     *
     * @param activity Activity
     * @param result ResultPojo
     * @param permissions List
     */
    public static void requestPermissions(Activity activity, ResultPojo result, @NonNull List<IPermission> permissions) {
        XXPermissions permissionRequest = XXPermissions.with(activity);
        // 当页面权限申请多于一个权限时，则添加到权限组里申请
        if (permissions.size() > 1) {
            permissionRequest.permissions(permissions);
        } else if (permissions.size() == 1) {
            permissionRequest.permission(permissions.get(0));
        } else {
            // An empty list returns here, so callResult never runs and the Flutter result gets no
            // reply from this call.
            return;
        }

        permissionRequest.request(new OnPermissionCallback() {
            @Override
            public void onResult(@NonNull List<IPermission> granted, @NonNull List<IPermission> denied) {
                if (!denied.isEmpty()) {
                    // 有被拒绝的权限
                    XXPermissions.startPermissionActivity(activity, denied);
                    // Reports failure even when some permissions in the list were granted, since
                    // only an empty denied list counts as success.
                    callResult(false, result);
                    return;
                }
                callResult(true, result);
            }
        });
    }
}
