package com.ralvevo.jalsalia.commons.logger.param;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;

/**
 * @description:手机基础信息
 */
public class LClientParam extends LBaseParam {
    public String wifi_mac;
    public String rom;
    public String screen_resolution;
    public String did;
    public String service_providers;
    /**
     * WIFI-SSID
     */
    public String wifi_ssid;
    public int wifi_strength;

    //wifi 信号强度
    public int battery;//电量
    public String cpu_bit;//cpu位数
    public int disk_usage;//磁盘

    //应用创建时间 unix timestamp 单位:毫秒
    public String app_create_time = String.valueOf(System.currentTimeMillis());

    public String cpu_arch;

    //屏幕方向
    public String angle;

    /**
     * 扩展字段，json格式
     */
    public ExtData ext_data;

    /**
     * 获取扩展字段对象
     * @return
     */
    public ExtData getExtData() {
        // Created on first access so callers can set ext fields without a null check; until then
        // ext_data stays null.
        if (ext_data == null) {
            ext_data = new ExtData();
        }
        return ext_data;
    }

    /**
     * Extension data, serialized as JSON by toString.
     */
    public static class ExtData {
        public String device_brand;// 设备品牌型号,例如 热狗（HOTDOG） IPONE 11 Pro Max，Google pixel 2
        public String device_system_version;// 设备系统的版本号, 如 13.5.1, 21.1.1
        /**
         * E.g. 1080x1920 at 440 dpi: sqrt(1080² + 1920²) ≈ 2202.9, and 2202.9 / 440 ≈ 5.01 inches.
         */
        public double screen_inches;//屏幕尺寸，计算公式为：((屏幕高度p)^2+(屏幕宽度p)^2)^(1/2]/分辨率Dpi  示例 7.50 英寸
        public String cpu_frequence;//cpu主频,日志只保存cpu的频率，频率数字，单位MHz
        public String cpu_core_num;//cpu核数
        public String memory_size;//内存
        public String device_bit;//设备位数
        public String cpu;//cpu信息
        public String harmony_os;// hongmeng device
        public String harmony_os_version;
        public String harmony_app;// 0: default 1: app 2: harmony
        public String is_first_start = "0"; // "0"：首次登录，"1"：非首次登录
        public String device_uuid_type = "";// 已对接SDK上传1（华为），2（小米） 3（高通）
        public int  is_support_fingerprint_auth;// 是否支持指纹开关,0: default 1：支持。 0，不支持
        public int  app_upgrade_status; //app更新状态;0：未更新，1：更新
        public String app_upgrade_pre_version_name;// 更新前的版本名
        public String  device_android_id = "";

        @Override
        public String toString() {
            try {
                // Any serialization failure is logged and "" is returned, so toString never
                // throws.
                return JsonUtils.parseObj2Json(this);
            } catch (Exception ex) {
                MyLog.error(LClientParam.class, ex);
                return "";
            }
        }
    }
}
