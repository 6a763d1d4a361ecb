package vcsp.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.synerel.vcsp.common.mid.AIDGenHelper;
import com.synerel.vcsp.common.utils.VCSPCommonsConfig;
import com.synerel.vcsp.common.utils.VCSPSDKUtils;

/**
 * The ids of this device that the SDK sends: the device id (mid), the device key (ANDROID_ID), the
 * SIM's serial number, and the facts of the device info (ah*, as*). An id the system does not give
 * is the given default.
 */
public class DeviceIdStore {

    public static String getDeviceId(Context context, String defaultValue) {
        String mid = VCSPCommonsConfig.getMid();
        return TextUtils.isEmpty(mid) ? defaultValue : mid;
    }

    public static String getDeviceKey(Context context, String defaultValue) {
        String androidId = context == null ? null : AIDGenHelper.getAndroidID(context);
        return TextUtils.isEmpty(androidId) ? defaultValue : androidId;
    }

    /**
     * The SIM's serial number; apps get it only before Android 10 and with the phone permission.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIccid(Context context, String defaultValue) {
        if (context == null || VCSPSDKUtils.isAtLeastQ()) {
            return defaultValue;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String iccid = tm == null ? null : tm.getSimSerialNumber();
            return TextUtils.isEmpty(iccid) ? defaultValue : iccid;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** device id (IMEI), null where not given */
    public static String getAh4(Context context) {
        String imei = VCSPSDKUtils.getIMEI(context);
        return TextUtils.isEmpty(imei) ? null : imei;
    }

    /** ANDROID_ID */
    public static String getAh5(Context context) {
        return getDeviceKey(context, null);
    }

    /** brand */
    public static String getAh6() {
        return Build.BRAND;
    }

    /** model */
    public static String getAh7() {
        return Build.MODEL;
    }

    /** screen size, "width*height" */
    public static String getAh8(Context context) {
        return VCSPSDKUtils.getScreenWidth(context) + "*" + VCSPSDKUtils.getScreenHeight(context);
    }

    /** build fingerprint */
    public static String getAh9() {
        return Build.FINGERPRINT;
    }

    /** Android version */
    public static String getAs1() {
        return Build.VERSION.RELEASE;
    }

    /** manufacturer */
    public static String getAs2() {
        return Build.MANUFACTURER;
    }

    /** hardware */
    public static String getAs3() {
        return Build.HARDWARE;
    }

    /** SIM operator (MCC+MNC) */
    public static String getAs4(Context context) {
        return VCSPSDKUtils.getService_Provider(context);
    }

    /** supported ABIs, comma-separated */
    public static String getAs7() {
        return TextUtils.join(",", Build.SUPPORTED_ABIS);
    }
}
