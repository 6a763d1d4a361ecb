/*
 * Builds one technical-monitor record and hands it to the logging pipeline. The Map overload turns
 * both maps into JSON and passes them to the String overload. That overload fills an LMonitorParam
 * from CommonsConfig, SDKUtils and TimeUtils, attaches a CpOption and logs the record when
 * LogConfig is in debug. It then passes the record to VipLogManager or to DataStrategy, depending
 * on what LogUtils.isBatch says about that option.
 */
package com.ralvevo.jalsalia.commons.logger.monitor;

import android.content.Context;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.logger.CpOption;
import com.ralvevo.jalsalia.commons.logger.LogConfig;
import com.ralvevo.jalsalia.commons.logger.LogUtils;
import com.ralvevo.jalsalia.commons.logger.batch.VipLogManager;
import com.ralvevo.jalsalia.commons.logger.mechanism.DataStrategy;
import com.ralvevo.jalsalia.commons.logger.param.LMonitorParam;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.TimeUtils;

import java.util.Map;

public class CpUserMonitor {

    /**
     * A null map is passed on as null, not serialized to JSON.
     */
    public static void monitor(Context context, String monitor_name, Map monitor_data, Map exMap) {
        String data = monitor_data != null ? JsonUtils.parseObj2Json(monitor_data) : null;
        String extData = exMap != null ? JsonUtils.parseObj2Json(exMap) : null;
        monitor(context, monitor_name, data, extData);
    }

    /**
     * 监控
     *
     * @param context
     * @param monitor_name
     * @param monitor_data
     * @param exMap
     */
    public static void monitor(Context context, String monitor_name, String monitor_data, String exMap) {
        // Only the extension is defaulted to an empty string; a null monitor_data is stored as
        // null.
        if (exMap == null) {
            exMap = "";
        }

        LMonitorParam lMonitorParam = new LMonitorParam();
        lMonitorParam.session_id = CommonsConfig.getInstance().getSession_id();
        lMonitorParam.mars_cid = CommonsConfig.getInstance().getMid();
        lMonitorParam.user_id = CommonsConfig.getInstance().getUserId();
        lMonitorParam.app_name = CommonsConfig.getInstance().getAppName();
        lMonitorParam.app_type = "app";
        lMonitorParam.app_platform = "android";
        lMonitorParam.monitor_name = monitor_name;
        lMonitorParam.monitor_data = monitor_data;
        lMonitorParam.monitor_ext = exMap;
        // Integer division by 1000 truncates the value, e.g. 12345678 becomes "12345".
        lMonitorParam.monitor_time = Long.toString(TimeUtils.getSystemTimestamp() / 1000L);
        lMonitorParam.app_version = CommonsConfig.getInstance().getApp_version();
        lMonitorParam.network = SDKUtils.getNetWorkType(context);
        lMonitorParam.model = SDKUtils.getModel();
        lMonitorParam.os_version = SDKUtils.getOsVersion();
        lMonitorParam.rom = SDKUtils.getRom();
        lMonitorParam.service = "vip.monitor.logger";

        boolean showNative = false;
        boolean onlyWifiSend = true;
        if (!CommonsConfig.getInstance().isDebug()) {
            showNative = true;
        }
        // The option must be set before the routing check below, because LogUtils.isBatch reads it
        // back through getOption.
        lMonitorParam.setOption(new CpOption(1, showNative, onlyWifiSend, true));

        // This flag comes from LogConfig, separate from the CommonsConfig debug flag that decides
        // showNative above.
        if (LogConfig.self().isDebug()) {
            String recordString = lMonitorParam.toString();
            MyLog.info(CpUserMonitor.class, "monitor content = " + recordString);
        }

        if (LogUtils.isBatch(lMonitorParam.getOption())) {
            VipLogManager.record(lMonitorParam);
        } else {
            DataStrategy.Record(lMonitorParam);
        }
    }
}
