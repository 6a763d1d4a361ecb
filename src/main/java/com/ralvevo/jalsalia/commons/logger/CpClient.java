/*
 * Collects a snapshot of app, device and session data into an LClientParam and hands it to
 * DataStrategy for recording, once per call to the public summit. Settings live in a single lazily
 * created instance reached through getIns, so AppName, startFrom and pushFlag must run before the
 * values they set are read. Before each record, a per-month launch counter kept in preferences is
 * reset when the month changes and then incremented.
 */
package com.ralvevo.jalsalia.commons.logger;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.AppCoreUtils;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.logger.mechanism.DataStrategy;
import com.ralvevo.jalsalia.commons.logger.param.LClientParam;
import com.ralvevo.jalsalia.commons.model.VipDeviceInfo;
import com.ralvevo.jalsalia.commons.utils.DeviceUtil;
import com.ralvevo.jalsalia.commons.utils.FileHelper;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.TimeUtils;
import com.ralvevo.jalsalia.commons.utils.preference.CommonPreferencesUtils;

import java.util.Calendar;

public class CpClient {

    public final static int FROM_NORMAL = 0;
    public final static int PUSH_OPEN = 1;
    private static CpClient client;

    /**
     * Copied into every built snapshot; stays null until AppName is called.
     */
    private String app_name;

    /**
     * Read back by getLaunchMode; FROM_NORMAL until startFrom changes it.
     */
    private int start_from = FROM_NORMAL;

    private int isPush = PUSH_OPEN;
    public static void AppName(String name) {
        getIns().app_name = name;
    }

    /**
     * Reads global config, system properties and preferences at call time, so each call gives a
     * fresh snapshot; angle and isFirstStart are the only caller inputs, and isFirstStart becomes
     * "1" or "0" in the extra data.
     */
    private LClientParam build(final Context context, String angle, boolean isFirstStart) {
        LClientParam clientParam = new LClientParam();
        clientParam.app_create_time = String.valueOf(TimeUtils.getSystemTimestamp());
        clientParam.app_name = app_name;
        clientParam.app_version = CommonsConfig.getInstance().getApp_version();
        clientParam.screen_resolution = CommonsConfig.getInstance().getScreenWidth() + "*" + CommonsConfig.getInstance().getScreenHeight();
        clientParam.service_providers = SDKUtils.getSimOperator(context);
        clientParam.session_id = CommonsConfig.getInstance().getSession_id();
        // An empty user id is stored as null rather than as an empty string.
        clientParam.vipruid = formalValue(CommonsConfig.getInstance().getUserId());
        clientParam.mid = CommonsConfig.getInstance().getMid();
        clientParam.service = "mobile.clientbaseinfo.logger";

        clientParam.cpu_arch = Build.CPU_ABI;
        // Falls back to the secondary ABI when the primary one is empty.
        if (TextUtils.isEmpty(clientParam.cpu_arch)) {
            clientParam.cpu_arch = Build.CPU_ABI2;
        }

        clientParam.cpu_bit = AppCoreUtils.getCpuBit();
        clientParam.rom = SDKUtils.getRom();
        clientParam.battery = getBattery(context);
        clientParam.disk_usage = getDiskUsage(context);

        clientParam.angle = angle;
        // did, mid and device_android_id all carry the same mid value.
        clientParam.did = CommonsConfig.getInstance().getMid();

        CpOption option = new CpOption(1, false, true, true);
        clientParam.setOption(option);
        clientParam.getExtData().is_first_start = isFirstStart ? "1":"0";
        clientParam.getExtData().device_uuid_type = CommonPreferencesUtils.getValueByKey("MID_TYPE_KEY", String.class);
        clientParam.getExtData().device_android_id = CommonsConfig.getInstance().getMid();

        clientParam.getExtData().cpu = VipDeviceInfo.getCpuHardware();
        clientParam.getExtData().screen_inches = VipDeviceInfo.getScreenInches(context);
        clientParam.getExtData().device_system_version = Build.DISPLAY;
        clientParam.getExtData().device_brand = Build.BRAND;

        clientParam.getExtData().device_bit = AppCoreUtils.getCpuBit();
        clientParam.getExtData().cpu_core_num = VipDeviceInfo.getCpuCoreNum();
        clientParam.getExtData().cpu_frequence = VipDeviceInfo.getCpuFrequence();
        clientParam.getExtData().memory_size = VipDeviceInfo.getMemorySize(context);
        clientParam.getExtData().harmony_os = DeviceUtil.getHarmonyOS();
        clientParam.getExtData().harmony_os_version = DeviceUtil.getHarmonyOsVersion();
        clientParam.getExtData().harmony_app = "0";

        clientParam.getExtData().app_upgrade_status = CommonPreferencesUtils.getValueByKey("APP_UPGRADE_STATUS", Integer.class).intValue();
        clientParam.getExtData().app_upgrade_pre_version_name = CommonPreferencesUtils.getValueByKey("APP_UPGRADE_PRE_VERSION_NAME", String.class);

        return clientParam;
    }

    /**
     * Maps null and empty strings alike to null, so blank values are sent as absent.
     */
    private static String formalValue(String str) {
        if (str != null && str.length() > 0) return str;
        return null;
    }

    private int getBattery(Context context) {
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /**
     * Returns the used share of the storage holding the app's directory as a truncated whole
     * percent: with 1000 blocks of which 250 are free, value is 1 - 0.25 = 0.75, giving 75.
     */
    private int getDiskUsage(Context context) {
        StatFs fs = new StatFs(FileHelper.getVipSDCardDirectory(context).getAbsolutePath());
        long total = fs.getBlockCountLong() * fs.getBlockSizeLong();
        long available = fs.getAvailableBlocksLong() * fs.getBlockSizeLong();
        float value = 1 - available * 1.0f / total;
        return (int) (value * 100);
    }

    /**
     * Creates the shared instance on first use; every static setter and getter goes through it.
     */
    private static CpClient getIns() {
        if (client == null) {
            client = new CpClient();
        }
        return client;
    }

    public static int getLaunchMode(){
        return getIns().start_from;
    }
    public static void pushFlag(int flag) {
        getIns().isPush = flag;
    }

    public static void startFrom(int from) {
        getIns().start_from = from;
    }

    /**
     * Builds with an empty angle, then counts and records the snapshot.
     */
    public static void summit(Context context, boolean isFirstStart) {
        LClientParam param = getIns().build(context, "", isFirstStart);
        summit(context, param);
    }

    /**
     * Derives the month key from the snapshot's own timestamp rather than a new clock read, so the
     * counter and the payload agree.
     */
    private static void summit(Context context, final LClientParam param) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.valueOf(param.app_create_time));
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        // Calendar.MONTH counts from 0, so the first month of a year yields the year followed by
        // "-0"; the key only has to differ between months.
        String current_month = year + "-" + month;
        String last_month = CommonPreferencesUtils.getValueByKey("log_month", String.class);
        // On a month change, or when no month is stored yet, start_time, page_time and
        // activity_time are zeroed and the new key saved, so the counters cover the current month
        // only.
        if (!current_month.equals(last_month)) {
            CommonPreferencesUtils.addConfigInfo("start_time", 0L);
            CommonPreferencesUtils.addConfigInfo("page_time", 0L);
            CommonPreferencesUtils.addConfigInfo("activity_time", 0L);
            CommonPreferencesUtils.addConfigInfo("log_month", current_month);
        }
        // start_time counts launches within the month: right after a reset the first call stores
        // 1.
        long startTime = CommonPreferencesUtils.getValueByKey("start_time", Long.class);
        startTime++;
        CommonPreferencesUtils.addConfigInfo("start_time", startTime);
        // Recording follows the counter update on every call.
        DataStrategy.Record(param);
    }
}
