/*
 * Holds app-wide constants: logger names, preference and tag keys, image host names, permission
 * request codes and H5 page addresses. It also holds static permission maps, four of which are
 * filled once in the static initializer when the class is first loaded. Those four link Android
 * permission groups to display names, explanation texts, dialog titles and one permission to
 * request for each group. The maps and the image host fields are public and not final, so a write
 * from any caller changes what every other reader sees.
 */
package com.ralvevo.jalsalia.commons.config;

import android.Manifest;

import java.util.HashMap;
import java.util.Map;

public class Constants {
    /**
     * Logger name strings; the value, not the field name, is the string that is passed on, and
     * mobile_monitor_logger's value uses a different prefix from the others.
     */
    public static final String mobile_page_logger = "mobile.page.logger";
    public static final String mobile_api_auto_logger = "mobile.api.auto.logger";
    public static final String mobile_smart_routing_auto_logger = "mobile.smart_routing.auto.logger";
    public static final String mobile_monitor_logger = "vip.monitor.logger";
    public static final String mobile_error_logger = "mobile.error.logger";
    public static final String mobile_activityinfo_logger = "mobile.activityinfo.logger";
    public static final String mobile_clientbaseinfo_logger = "mobile.clientbaseinfo.logger";

    public static final String OOM_PREFERENCE = "OOM_PREFERENCE";
    public static final String TAG_PERFORMANCE = "TAG_PERFORMANCE";

    // 自定义的精确定位权限组
    public static final String PERMISSION_GROUP_LOCATION1 = "android.permission-group.LOCATION1";

    /**
     * Keys are mostly group names, but the read and write calendar permission names also map to
     * themselves, so a lookup works with either a group or one of those concrete permissions. Each
     * key yields a single permission to request.
     */
    public static Map<String, String> getPermissionOfGroup = new HashMap<String, String>();
    // 组权限说明
    public static Map<String, String> permissionGroupName = new HashMap<String, String>();
    /**
     * Only the location, storage, camera, microphone and calendar groups have a text here; get
     * returns null for SMS, sensors or the custom location key.
     */
    public static Map<String, String> getPermissionDescription = new HashMap<String, String>();
    /**
     * Bare host names with no scheme or path, not final, so they can be reassigned at runtime.
     */
    public static String PIC_URL = "a.img.example";
    public static String PIC_URL_B = "b.img.example";
    public static String PIC_URL_G = "g.cdn.example";
    public static String PIC_WEBP_URL = "webp.img.example";
    public static String PIC_URL_H2 = "h2.img.example";
    /**
     * Nothing is put into this map in this class, so until other code fills it every get returns
     * null.
     */
    public static Map<String, Integer> getPermissionIcon = new HashMap<String, Integer>();

    /**
     * Dialog titles for the same five groups that have a description, so title and text are found
     * together or not at all.
     */
    public static Map<String, String> getPermissionDescriptionName = new HashMap<String, String>();

    static {
        permissionGroupName.put(Manifest.permission_group.LOCATION, "位置信息");
        permissionGroupName.put(PERMISSION_GROUP_LOCATION1, "");
        permissionGroupName.put(Manifest.permission_group.STORAGE, "存储空间");
        permissionGroupName.put(Manifest.permission_group.CAMERA, "相机");
        permissionGroupName.put(Manifest.permission_group.SMS, "短信");
        permissionGroupName.put(Manifest.permission_group.CALENDAR, "日程");
        permissionGroupName.put(Manifest.permission_group.MICROPHONE, "麦克风");
        permissionGroupName.put(Manifest.permission_group.SENSORS, "传感器");

        getPermissionDescription.put(Manifest.permission_group.LOCATION, "启用位置服务，示例优选帮您快速填写地址，查找附近丰巢柜服务");
        getPermissionDescription.put(Manifest.permission_group.STORAGE,
                "\"示例助手\"需要访问您的相册，便于使用该功能上传和保存图片/视频，用于答复工单问题、客服回复消息、上传申诉凭证。");
        getPermissionDescription.put(Manifest.permission_group.CAMERA,
                "\"示例助手\"需要访问您的相机，拍摄照片或视频用于答复工单问题、客服回复消息、上传申诉凭证。");
        getPermissionDescription.put(Manifest.permission_group.MICROPHONE,
                "\"示例助手\"需要访问您的麦克风，录制音频用于在线客服场景回复消息。");
        getPermissionDescription.put(Manifest.permission_group.CALENDAR,
                "\"示例优选\"想访问您的日历，为您订阅/取消活动的日历提醒。");

        getPermissionDescriptionName.put(Manifest.permission_group.LOCATION, "位置信息权限申请");
        getPermissionDescriptionName.put(Manifest.permission_group.STORAGE, "存储空间权限申请");
        getPermissionDescriptionName.put(Manifest.permission_group.CAMERA, "相机权限申请");
        getPermissionDescriptionName.put(Manifest.permission_group.MICROPHONE, "麦克风权限申请");
        getPermissionDescriptionName.put(Manifest.permission_group.CALENDAR, "日历权限申请");

        // The calendar group resolves to the write permission, not the read one.
        getPermissionOfGroup.put(Manifest.permission_group.CALENDAR, Manifest.permission.WRITE_CALENDAR);
        getPermissionOfGroup.put(Manifest.permission.READ_CALENDAR, Manifest.permission.READ_CALENDAR);
        getPermissionOfGroup.put(Manifest.permission.WRITE_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        getPermissionOfGroup.put(Manifest.permission_group.CAMERA, Manifest.permission.CAMERA);
        // The standard location group asks only for coarse location; fine location is reached
        // through the custom key on the next line, so a caller picks the precision by choosing the
        // key.
        getPermissionOfGroup.put(Manifest.permission_group.LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        getPermissionOfGroup.put(PERMISSION_GROUP_LOCATION1, Manifest.permission.ACCESS_FINE_LOCATION);
        getPermissionOfGroup.put(Manifest.permission_group.MICROPHONE, Manifest.permission.RECORD_AUDIO);
        getPermissionOfGroup.put(Manifest.permission_group.SENSORS, Manifest.permission.BODY_SENSORS);
        getPermissionOfGroup.put(Manifest.permission_group.SMS, Manifest.permission.RECEIVE_SMS);
        // Storage resolves to the write permission alone.
        getPermissionOfGroup.put(Manifest.permission_group.STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    // 短信权限请求
    public static final int smsPermissionRequestCode = 1;
    // 相机权限请求
    public static final int cameraPermissionRequestCode = 2;
    // 定位权限请求
    public static final int locationPermissionRequestCode = 3;
    // 电话权限请求
    public static final int phonePermissionRequestCode = 4;
    // 存储权限请求
    public static final int storagePermissionRequestCode = 5;
    // 麦克风权限请求
    public static final int microphonePermissionRequestCode = 6;
    // 日历权限请求
    public static final int calendarPermissionRequestCode = 7;

    // 直播权限请求
    public static final int livePermissionRequestCode = 8;

    // 比价章程
    public static final String COMPARE_PRICE_HELP = "https://h5.shop.example/vos/terms/rollback-policy.html";
    // 同款章程
    public static final String SIMILER_HELP_URL = "https://h5.shop.example/vos/terms/same-product.html";
    // 商品卡片URL
    public static final String PRODUCT_CARD_URL = "https://h5.shop.example/vos/magic/product-card.html?merchandiseNo=";
    // 商品分析URL
    public static final String PRODUCT_ANALYSIS_URL = "https://h5.shop.example/vos/magic/product-analysis.html";
    // 魔法工具URL
    public static final String MAGIC_TOOLS = "https://h5.shop.example/vos/magic/index.html";
    /**
     * Ends with the query key, so the caller appends the notice id; an id of 42 gives
     * ...notify-detail.html?noticeId=42.
     */
    public static final String PUBLISH_DETAIL_URL = "https://h5.shop.example/vos/notify/notify-detail.html?noticeId=";

    public static final String supportInvestme = "https://h5rsc.shop.example/h5rscSupportInvestme/h5rscSupportInvestme/h5.html";

    /**
     * A path with a hash route and no host, so it only works after a caller joins it to a base
     * address.
     */
    public static final String ONLINE_SERVICE_URL = "/index.html#/app/pages/chat/index";
}
