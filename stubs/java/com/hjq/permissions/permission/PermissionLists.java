// Stand-in for XXPermissions (com.hjq.permissions), which no registry here serves: only the
// members that the app calls. The permissions that the app asks for.
package com.hjq.permissions.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.hjq.permissions.permission.base.IPermission;

public final class PermissionLists {

    private PermissionLists() {
    }

    /** a permission granted in the system dialog */
    private static IPermission runtime(final String name, final int fromVersion) {
        return new IPermission() {
            @Override
            public String getPermissionName() {
                return name;
            }

            @Override
            public int getFromAndroidVersion() {
                return fromVersion;
            }

            @Override
            public boolean isGrantedPermission(Context context) {
                // Below fromVersion this stub counts the permission as granted. XXPermissions
                // instead falls back on an older permission for some of these, such as the storage
                // permissions for the media ones below Android 13.
                return Build.VERSION.SDK_INT < fromVersion
                        || context.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED;
            }

            @Override
            public boolean isSpecialPermission() {
                return false;
            }

            @Override
            public Intent getSettingIntent(Context context) {
                return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
            }

            @Override
            public String toString() {
                return name;
            }
        };
    }

    public static IPermission getCameraPermission() {
        return runtime(Manifest.permission.CAMERA, Build.VERSION_CODES.M);
    }

    public static IPermission getRecordAudioPermission() {
        return runtime(Manifest.permission.RECORD_AUDIO, Build.VERSION_CODES.M);
    }

    public static IPermission getReadCalendarPermission() {
        return runtime(Manifest.permission.READ_CALENDAR, Build.VERSION_CODES.M);
    }

    public static IPermission getWriteCalendarPermission() {
        return runtime(Manifest.permission.WRITE_CALENDAR, Build.VERSION_CODES.M);
    }

    public static IPermission getReadExternalStoragePermission() {
        return runtime(Manifest.permission.READ_EXTERNAL_STORAGE, Build.VERSION_CODES.M);
    }

    public static IPermission getWriteExternalStoragePermission() {
        return runtime(Manifest.permission.WRITE_EXTERNAL_STORAGE, Build.VERSION_CODES.M);
    }

    public static IPermission getReadMediaImagesPermission() {
        return runtime(Manifest.permission.READ_MEDIA_IMAGES, Build.VERSION_CODES.TIRAMISU);
    }

    public static IPermission getReadMediaVideoPermission() {
        return runtime(Manifest.permission.READ_MEDIA_VIDEO, Build.VERSION_CODES.TIRAMISU);
    }

    public static IPermission getAccessFineLocationPermission() {
        return runtime(Manifest.permission.ACCESS_FINE_LOCATION, Build.VERSION_CODES.M);
    }

    public static IPermission getAccessCoarseLocationPermission() {
        return runtime(Manifest.permission.ACCESS_COARSE_LOCATION, Build.VERSION_CODES.M);
    }

    public static IPermission getBluetoothScanPermission() {
        return runtime(Manifest.permission.BLUETOOTH_SCAN, Build.VERSION_CODES.S);
    }

    public static IPermission getBluetoothConnectPermission() {
        return runtime(Manifest.permission.BLUETOOTH_CONNECT, Build.VERSION_CODES.S);
    }

    public static IPermission getRequestInstallPackagesPermission() {
        return new Special(Manifest.permission.REQUEST_INSTALL_PACKAGES, Build.VERSION_CODES.O, Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES) {
            @Override
            boolean granted(Context context) {
                return context.getPackageManager().canRequestPackageInstalls();
            }
        };
    }

    public static IPermission getManageExternalStoragePermission() {
        return new Special(Manifest.permission.MANAGE_EXTERNAL_STORAGE, Build.VERSION_CODES.R, Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION) {
            @Override
            boolean granted(Context context) {
                return Environment.isExternalStorageManager();
            }
        };
    }

    public static IPermission getSystemAlertWindowPermission() {
        return new Special(Manifest.permission.SYSTEM_ALERT_WINDOW, Build.VERSION_CODES.M, Settings.ACTION_MANAGE_OVERLAY_PERMISSION) {
            @Override
            boolean granted(Context context) {
                return Settings.canDrawOverlays(context);
            }
        };
    }

    /** a permission granted on its own settings page */
    private abstract static class Special implements IPermission {
        private final String name;
        private final int fromVersion;
        private final String settingsAction;

        Special(String name, int fromVersion, String settingsAction) {
            this.name = name;
            this.fromVersion = fromVersion;
            this.settingsAction = settingsAction;
        }

        abstract boolean granted(Context context);

        @Override
        public String getPermissionName() {
            return name;
        }

        @Override
        public int getFromAndroidVersion() {
            return fromVersion;
        }

        @Override
        public boolean isGrantedPermission(Context context) {
            // Below fromVersion the stub counts the permission as granted, while XXPermissions
            // maps the all-files permission to the read and write storage permissions on older
            // Android versions.
            return Build.VERSION.SDK_INT < fromVersion || granted(context);
        }

        @Override
        public boolean isSpecialPermission() {
            return true;
        }

        @Override
        public Intent getSettingIntent(Context context) {
            return new Intent(settingsAction, Uri.parse("package:" + context.getPackageName()));
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
