/*
 * Switches the app's launcher entry between two components, one named default and one named blue,
 * by enabling one and disabling the other through PackageManager. The singleton keeps the context
 * and manager from its first getInstance call; arguments passed to later calls are ignored.
 */
package com.cytetor.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Map;

public class LaunchUtil {
    private static volatile LaunchUtil instance = null;
    private ComponentName blueComponent;
    private ComponentName defaultComponent;
    private PackageManager mPm;

    public static LaunchUtil getInstance(Context context, PackageManager manager) {
        if (instance == null) {
            synchronized (LaunchUtil.class) {
                if (instance == null) {
                    instance = new LaunchUtil(context, manager);
                }
            }
        }
        return instance;
    }

    private LaunchUtil(Context context, PackageManager pm) {
        this.mPm = pm;
        this.defaultComponent = new ComponentName(context, "com.jalsalia.vmi.host.defaultActivity");
        this.blueComponent = new ComponentName(context, "com.jalsalia.vmi.host.blueActivity");
    }

    public void changeIcon(Map<String, String> params) {
        // params must contain an icon key; the match ignores case, so BLUE or Blue selects the
        // blue component and any other value restores the default.
        if (params.get("icon").toLowerCase().equals("blue")) {
            // In each branch the current component is disabled before the other is enabled.
            disableComponent(this.defaultComponent);
            enableComponent(this.blueComponent);
            return;
        }
        disableComponent(this.blueComponent);
        enableComponent(this.defaultComponent);
    }

    public void disableComponent(ComponentName componentName) {
        // DONT_KILL_APP: switching does not kill the app.
        this.mPm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    public void enableComponent(ComponentName componentName) {
        this.mPm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
