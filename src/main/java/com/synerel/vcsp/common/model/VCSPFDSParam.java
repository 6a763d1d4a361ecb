/*
 * Gathers the login name, app settings and device facts into one object, and toJsonString turns
 * its public fields into JSON with Gson. Every value is read once in the constructor from the app
 * config singleton, the device helpers and Build. A later change in any of those sources therefore
 * shows up only in a newly built instance.
 */
package com.synerel.vcsp.common.model;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;

import vcsp.util.AppConfig2;
import vcsp.util.DeviceUtils;

public class VCSPFDSParam {

    public VCSPFDSParam(Context context, String userName) {
        login_name = userName; // 登录名
        mid = AppConfig2.getInstance().getSdkChannel();
        app_name = AppConfig2.getInstance().getProductKey();
        app_version = AppConfig2.getInstance().getAppVersion();
        os = "Android";
        os_version = android.os.Build.VERSION.RELEASE;
        model = android.os.Build.MODEL; // 手机型号
        // Width and height are joined with an asterisk, so a 1080 by 1920 screen gives
        // "1080*1920".
        resolution = DeviceUtils.getScreenWidth(context) + "*" + DeviceUtils.getScreenHeight(context);
        // Set to null here, and a default Gson instance omits null fields. This key is therefore
        // left out of the JSON, as are the fields the constructor never sets, such as latitude,
        // longitude and province.
        user_id = null;
        warehouse = AppConfig2.getInstance().getMemberLevel();
        service_provider = DeviceUtils.getAppChannel(context);
        network = DeviceUtils.getNetworkType(context);
        imsi = DeviceUtils.getDeviceKey(context); // 国际移动用户识别码（IMSI：International Mobile Subscriber Identification Number）的作用就是唯一识别GSM网络的移动用户

        cc_id = DeviceUtils.getDeviceId(context);
        pp_id = null;
        factory = android.os.Build.MANUFACTURER;
    }

    /**
     * A new default Gson is built on each call, and it serializes every public instance field of
     * this object.
     */
    public String toJsonString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public String app_channel; // app渠道

    public String app_version; // app版本

    public String cc_id; // 设备编码

    public String factory; // 手机制造商

    public String imsi; // 国际移动用户识别码（IMSI：International Mobile Subscriber Identification Number）的作用就是唯一识别GSM网络的移动用户

    public String latitude; // 纬度

    public String login_name; // 用户名

    public String longitude; // 经度

    public String mid; // 渠道

    public String model; // 手机型号

    public String network; // 网络

    public String os; // 操作系统

    public String os_version; // 操作系统版本

    public String pp_id;

    public String province; // 省份

    public String resolution; // 分辨率

    public String service_provider; // 服务提供商

    public String user_id;

    public String warehouse; // 仓库

    public String app_name;
}
