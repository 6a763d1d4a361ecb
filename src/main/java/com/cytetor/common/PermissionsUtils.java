package com.cytetor.common;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.cytetor.common.model.ResultPojo;
import com.cytetor.layer.ICallBackInfo;
import com.hjq.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.List;

import n3.c;
import n3.f;
import u3.a_2;
import x9.b_2;

/**
 * ResultPojo methods answer through callResult at most once; ICallBackInfo methods call back
 * directly on every result.
 */
public class PermissionsUtils {

    /**
     * synchronized plus the isCallBack flag lets each ResultPojo answer only once, and later
     * results are dropped. The flag is set before the call, so a throwing callback still counts as
     * answered, and its exception is only logged.
     */
    private static synchronized void callResult(boolean success, ResultPojo info) {
        if (info != null && !info.isCallBack()) {
            try {
                info.setCallBack(true);
                info.getResult().success(success);
            } catch (Exception e) {
                b_2.b("PermissionsUtils", e.getMessage());
            }
        }
    }

    /**
     * 安装应用权限
     * @param activity Activity
     * @param result ResultPojo
     */
    public static void requestInstallPermissions(Activity activity, ResultPojo result) {
        List<IPermission> permissions = new ArrayList<>();
        permissions.add(a_2.t());
        requestPermissions(activity, result, permissions);
    }

    /**
     * 日历权限
     * @param activity Activity
     * @param result ResultPojo
     */
    public static void requestCalendarPermissions(Activity activity, ResultPojo result) {
        List<IPermission> permissions = new ArrayList<>();
        permissions.add(a_2.m());
        permissions.add(a_2.u());
        requestPermissions(activity, result, permissions);
    }

    /**
     * 存储权限
     * @param activity Activity
     * @param result ResultPojo
     */
    public static void writeStorePermissions(Activity activity, ResultPojo result) {
        // Sends the same request as requestStorePermissions(Activity, ResultPojo).
        requestPermissions(activity, result, a_2.j());
    }

    /**
     * 请求存储权限，结果回调给flutter
     * @param activity Activity
     * @param result ResultPojo
     */
    public static void requestStorePermissions(Activity activity, ResultPojo result) {
        requestPermissions(activity, result, a_2.j());
    }

    /**
     * 申请单个权限
     * @param activity Activity
     * @param result ResultPojo
     * @param permission IPermission
     */
    public static void requestPermissions(Activity activity, ResultPojo result, @NonNull IPermission permission) {
        List<IPermission> permissions = new ArrayList<>();
        permissions.add(permission);
        requestPermissions(activity, result, permissions);
    }

    /**
     * 存储权限
     */
    public static void requestStorePermissions(Activity activity, ICallBackInfo callBackInfo) {
        // Unlike the ResultPojo overload, this asks for three permissions and reports through
        // ICallBackInfo.
        List<IPermission> permissions = new ArrayList<>();
        permissions.add(a_2.o());
        permissions.add(a_2.q());
        permissions.add(a_2.c());
        requestCommonPermissions(activity, callBackInfo, permissions);
    }

    /**
     * A null callBackInfo means the outcome is never reported. An empty list returns before k is
     * called, so no callback ever fires.
     */
    public static void requestCommonPermissions(Activity activity, ICallBackInfo callBackInfo, @NonNull List<IPermission> permissions) {
        f permissionRequest = f.l(activity);
        // 当页面权限申请多于一个权限时，则添加到权限组里申请
        if (permissions.size() > 1) {
            permissionRequest.j(permissions);
        } else if (permissions.size() == 1) {
            permissionRequest.i(permissions.get(0));
        } else {
            return;
        }

        permissionRequest.k(new c() {
            @Override
            public void onResult(@NonNull List<IPermission> granted, @NonNull List<IPermission> denied) {
                // One denial fails the whole request even if others were granted; f.h receives
                // only the denied list.
                if (!denied.isEmpty()) {
                    // 有被拒绝的权限
                    f.h(activity, denied);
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
        List<IPermission> permissions = new ArrayList<>();
        permissions.add(a_2.i());
        requestPermissions(activity, result, permissions);
    }
    /**
     * 相册权限
     * @param activity Activity
     * @param result ResultPojo
     */
    public static void requestPhotoPermissions(Activity activity, ResultPojo result) {
        List<IPermission> permissions = new ArrayList<>();
        permissions.add(a_2.p());
        permissions.add(a_2.q());
        requestPermissions(activity, result, permissions);
    }

    /**
     * 屏幕权限申请
     * @param activity Activity
     * @param callBackInfo ICallBackInfo
     */
    public static void requestProScreen(Activity activity, ICallBackInfo callBackInfo) {
        List<IPermission> permissions = new ArrayList<>();
        permissions.add(a_2.l());
        permissions.add(a_2.k());
        requestCommonPermissions(activity, callBackInfo, permissions);
    }

    /**
     * 扫描权限申请
     * @param activity Activity
     * @param callBackInfo ICallBackInfo
     */
    public static void requestBoothScan(Activity activity, ICallBackInfo callBackInfo) {
        List<IPermission> permissions = new ArrayList<>();
        permissions.add(a_2.a());
        permissions.add(a_2.b());
        permissions.add(a_2.e());
        permissions.add(a_2.d());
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
        f permissionRequest = f.l(activity);
        // 当页面权限申请多于一个权限时，则添加到权限组里申请
        if (permissions.size() > 1) {
            permissionRequest.j(permissions);
        } else if (permissions.size() == 1) {
            permissionRequest.i(permissions.get(0));
        } else {
            return;
        }

        permissionRequest.k(new c() {
            @Override
            public void onResult(@NonNull List<IPermission> granted, @NonNull List<IPermission> denied) {
                if (!denied.isEmpty()) {
                    // 有被拒绝的权限
                    f.h(activity, denied);
                    // false goes out only if this ResultPojo has not answered yet.
                    callResult(false, result);
                    return;
                }
                callResult(true, result);
            }
        });
    }
}
