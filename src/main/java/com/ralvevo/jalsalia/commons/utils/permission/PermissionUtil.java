/*
 * Decides whether every runtime permission of a permission group is granted.
 * getPermissionsForGroup maps a group to permission names from a fixed table, with storage chosen
 * by SDK level. getUngrantedPermissionsForGroup checks each name through ContextCompat and keeps
 * the ones not granted. A group counts as granted only when none are left.
 */
package com.ralvevo.jalsalia.commons.utils.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按权限组检查运行时权限
 */
public class PermissionUtil {
    /**
     * Filled once in the static block and only read afterwards; storage is absent because its
     * permissions depend on the running SDK level.
     */
    private static final Map<String, String[]> GROUPS = new HashMap<>();

    static {
        GROUPS.put(Manifest.permission_group.CAMERA, new String[]{Manifest.permission.CAMERA});
        GROUPS.put(Manifest.permission_group.MICROPHONE, new String[]{Manifest.permission.RECORD_AUDIO});
        GROUPS.put(Manifest.permission_group.LOCATION, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION});
        GROUPS.put(Manifest.permission_group.CALENDAR, new String[]{Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR});
        GROUPS.put(Manifest.permission_group.SENSORS, new String[]{Manifest.permission.BODY_SENSORS});
        GROUPS.put(Manifest.permission_group.SMS, new String[]{Manifest.permission.SEND_SMS,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS});
        GROUPS.put(Manifest.permission_group.PHONE, new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE});
    }

    /**
     * 组内的危险权限；存储组在Android 13起改为读图片/视频。未知的组当作单个权限名
     */
    public static List<String> getPermissionsForGroup(String group) {
        if (Manifest.permission_group.STORAGE.equals(group)) {
            // On Android 13 (TIRAMISU) and later, images and videos are checked through the media
            // read permissions instead of external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return Arrays.asList(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
            }
            return Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        String[] permissions = GROUPS.get(group);
        // An unknown group is treated as a single permission name, so "android.permission.CAMERA"
        // is checked as itself.
        return permissions != null ? Arrays.asList(permissions) : Arrays.asList(group);
    }

    public static List<String> getUngrantedPermissionsForGroup(Context context, String group) {
        List<String> result = new ArrayList<>();
        for (String permission : getPermissionsForGroup(group)) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                result.add(permission);
            }
        }
        return result;
    }

    /**
     * An empty list would count as granted, but getPermissionsForGroup returns at least one name
     * for every input.
     */
    public static boolean isPermissionGroupGranted(Context context, String group) {
        return getUngrantedPermissionsForGroup(context, group).isEmpty();
    }

    public static boolean checkCameraPermission(Context context) {
        return isPermissionGroupGranted(context, Manifest.permission_group.CAMERA);
    }

    /**
     * Picture access maps to the storage group, so on Android 13 and later both the image and the
     * video permissions must be granted.
     */
    public static boolean checkPicPermission(Context context) {
        return isPermissionGroupGranted(context, Manifest.permission_group.STORAGE);
    }

    public static boolean checkMicPermission(Context context) {
        return isPermissionGroupGranted(context, Manifest.permission_group.MICROPHONE);
    }
}
