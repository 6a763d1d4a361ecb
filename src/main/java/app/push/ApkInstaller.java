package app.push;

import android.content.Context;
import android.os.Build;

/**
 * Facts about the device the app is installed on.
 */
public abstract class ApkInstaller {

    /**
     * The device maker as the system reports it, or "" when it reports none.
     */
    public static String getManufacturer(Context context) {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }
}
