/*
 * Static helpers for a Cordova-style bridge between web pages and native code: they report which
 * modules and API names exist, check event names, turn JSON call arguments into CordovaParam
 * lists, answer device and app info queries, and build small toolbar views. The module and API
 * queries share one static map, pluginMap, filled once in the static block. Each value in that map
 * is a constant-holder class. The API names are the values of that class's declared fields, read
 * by reflection, so adding a constant there makes it a supported API with no other change.
 * CordovaEvent is scanned the same way to validate event names.
 */
package com.ralvevo.jalsalia.commons.cordova.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.api.middleware.model.CordovaParam;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.cordova.R;
import com.ralvevo.jalsalia.commons.logger.CpPage;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.preference.CommonPreferencesUtils;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.push.ApkInstaller;

public class CordovaUtils {

    /**
     * Maps a module name to the class whose declared field values are that module's API names. It
     * is filled only by the static block below and read by getSupportModule, getModuleSupportApi
     * and checkSupportApi. As a HashMap it has no fixed iteration order.
     */
    private static Map<String, Class> pluginMap = new HashMap<>();

    static {
        // Only modules registered here are visible to the module and API queries; any other name
        // is treated as unsupported.
        pluginMap.put("base", CordovaActionConstants.base.class);
        pluginMap.put("ui", CordovaActionConstants.ui.class);
        pluginMap.put("h5cache", CordovaActionConstants.h5cache.class);
    }

    /**
     * Bridge protocol version, returned unchanged by getProtocolVersion.
     */
    private static final String VERSION = "1.1";
    /**
     * Query keys for getAppBaseInfo, which also uses them as the keys of its result map. LOCATION,
     * BATTERY, CHANNEL, VENDOR_UUID, USERID, USERNAME, USERTOKEN, MANUFACTURER_LVID and ANGLE have
     * no branch there, so asking for them yields no entry.
     */
    public static final String BASEINFO_TYPE_LOCATION = "BASEINFO_TYPE_LOCATION";
    private static final String BASEINFO_TYPE_MODEL = "BASEINFO_TYPE_MODEL";
    private static final String BASEINFO_TYPE_PLATFROM = "BASEINFO_TYPE_PLATFROM";
    private static final String BASEINFO_TYPE_RESOLUTION = "BASEINFO_TYPE_RESOLUTION";
    private static final String BASEINFO_TYPE_NETWORK = "BASEINFO_TYPE_NETWORK";
    private static final String BASEINFO_TYPE_BATTERY = "BASEINFO_TYPE_BATTERY";
    private static final String BASEINFO_TYPE_DISK_USAGE = "BASEINFO_TYPE_DISK_USAGE";
    private static final String BASEINFO_TYPE_CHANNEL = "BASEINFO_TYPE_CHANNEL";
    public static final String BASEINFO_TYPE_VENDOR_UUID = "BASEINFO_TYPE_VENDOR_UUID";
    private static final String BASEINFO_TYPE_USERID = "BASEINFO_TYPE_USERID";
    private static final String BASEINFO_TYPE_USERNAME = "BASEINFO_TYPE_USERNAME";
    private static final String BASEINFO_TYPE_USERTYPE = "BASEINFO_TYPE_USERTYPE";
    private static final String BASEINFO_TYPE_USERTOKEN = "BASEINFO_TYPE_USERTOKEN";
    private static final String BASEINFO_TYPE_DID = "BASEINFO_TYPE_DID";
    private static final String BASEINFO_TYPE_CANUSETOUCHID = "BASEINFO_TYPE_CANUSETOUCHID";
    public static final String BASEINFO_TYPE_MANUFACTURER = "BASEINFO_TYPE_MANUFACTURER";
    public static final String BASEINFO_TYPE_MANUFACTURER_LVID = "BASEINFO_TYPE_MANUFACTURER_LVID";
    public static final String BASEINFO_APP_PAGE_ID = "BASEINFO_APP_PAGE_ID";
    public static final String BASEINFO_APP_ATMOSPHERE_VIEW_STATUS = "BASEINFO_APP_ATMOSPHERE_VIEW_STATUS";
    private static final String BASEINFO_TYPE_WIFI = "BASEINFO_TYPE_WIFI";
    private static final String BASEINFO_TYPE_ANGLE = "BASEINFO_TYPE_ANGLE";
    public static final String BASEINFO_APP_DEBUG_MODE = "BASEINFO_APP_DEBUG_MODE";
    public static final String BASEINFO_APP_PREVIEW_MODE = "BASEINFO_APP_PREVIEW_MODE";
    public static final String BASEINFO_APP_PREVIEW_TIME = "BASEINFO_APP_PREVIEW_TIME";

    /**
     * 底层支持的事件类型
     */
    public static class CordovaEvent {
        /**
         * isHasEvent reads every declared field of this class by reflection and compares field
         * values, not field names. Any constant added here is therefore accepted as an event name
         * at once.
         */
        public static final String EVENT_TYPE_PAYMENT_RESULT = "event_type_payment_result";
        public static final String EVENT_TYPE_BIND_PHONE_RESULT = "event_type_bind_phone_result";
        public static final String EVENT_TYPE_SET_PAY_PWD_RESULT = "event_type_set_pay_pwd_result";
        public static final String EVENT_TYPE_SECURITYVERIFICATION_RESULT = "event_type_securityverification_result";
        public static final String EVENT_TYPE_APPPAUSE = "event_type_apppause";
        public static final String EVENT_TYPE_APPRESUME = "event_type_appresume";
        public static final String EVENT_TYPE_DEVICEBACK = "event_type_deviceback";
        public static final String EVENT_TYPE_TAB_ACTIVE = "event_type_tab_active";
        public static final String EVENT_TYPE_TAB_INACTIVE = "event_type_tab_inactive";
        public static final String EVENT_TYPE_GET_WECHAT_LOGIN_INGO_RESULT = "event_type_get_wechat_login_info_result";
        public static final String EVENT_TYPE_GET_TENVIDEO_LOGIN_INFO_RESULT = "event_type_get_tenvideo_login_info_result";
        public static final String EVENT_TYPE_SAVE_COMMENT = "event_type_save_comment";
        public static final String EVENT_TYPE_SHOW_KEYBOARD_RESULT = "event_type_show_keyboard_result";
        public static final String EVENT_TYPE_CUSTOMER_SHAKED_MOBILEPHONE = "event_type_customer_shaked_mobilephone";
        public static final String event_type_sku_module_result = "event_type_sku_module_result";
        public static final String EVENT_TYPE_MENU_BUTTON_CLICK = "event_type_menu_button_click";
        public static final String EVENT_TYPE_MENU_AUTOSHARE_CLICK = "event_type_menu_autoshare_click";
        public static final String EVENT_TYPE_NOTIFY_BABY_UPDATE = "event_type_notify_baby_update";
        public static final String EVENT_TYPE_BACK = "event_type_back";
        public static final String EVENT_TYPE_UPLOAD_IDCARD_RESULT = "event_type_upload_idcard_result";
        public static final String event_type_network_change = "event_type_network_change";// 网络状态变化
        public static final String EVENT_TYPE_UPLOAD_VIDEO_RESULT = "upload_video_result";// 视频上传结果
        public static final String event_type_open_camera_result = "event_type_open_camera_result";// 拍照结果
        public static final String event_type_select_images_result = "event_type_select_images_result";// 选择图片结果
        public static final String EVENT_TYPE_PUBLISHNOTES_RESULT = "event_type_publishNotes_result";// 发布笔记结果
        public static final String EVENT_TYPE_CALENDAR_EVENT_RESULT = "event_type_calendar_event_result";//提醒日历结果
        public static final String event_type_batch_calendar_event_result = "event_type_batch_calendar_event_result";//批量提醒日历结果
        public static final String EVENT_TYPE_WX_SUBSCRIBE_RESULT = "event_type_wx_subscribe_result";//微信订阅结果
        public static final String EVENT_TYPE_SNAPSHOT_SHARE = "event_type_snapshot_share";//快照分享
        public static final String EVENT_TYPE_EVOKE_WXPAY_SCORE_USE_RESULT = "event_type_evoke_wxpay_score_use_result";//微信支付分使用结果
        public static final String EVENT_TYPE_EVOKE_OPTICAL_RECOGNITION_RESULT = "event_type_evoke_optical_recognition_result";//光学识别结果
        public static final String EVENT_TYPE_CARDIDENTIFICATION_RESULT = "event_type_cardIdentification_result";//卡片识别结果
        public static final String EVENT_TYPE_EVOKE_FACEDETECT_RESULT = "event_type_evoke_facedetect_result";//人脸检测结果
        public static final String EVENT_TYPE_WX_MINI_SHARE = "event_type_wx_mini_app_share";//小程序分享
        public static final String event_type_window_appear = "event_type_window_appear";//页面出现回调
    }

    /**
     * A cached pool creates threads on demand and reuses idle ones, so it has no upper bound on
     * threads. The field is public and not final, so any code can replace it.
     */
    public static ExecutorService CORDOVA_THREAD_POOL = Executors.newCachedThreadPool();

    public static String getProtocolVersion() {
        return VERSION;
    }

    /**
     * 目前直接返回传入的url
     */
    public static String convertUniversalurlToInternalurl(String universalurl, Intent intent) {
        // The intent is ignored and the url comes back untouched.
        return universalurl;
    }

    /**
     * 返回各模块支持的api列表
     *
     * @param supportmodules
     * @return
     */
    public static Map<String, List<String>> getModuleSupportApi(List<String> supportmodules) {
        // Names that are not in pluginMap get no key in the result. A registered name always gets
        // a key, even if reflection fails and its list is empty. A duplicate name is computed
        // again and overwrites its earlier entry with the same list. A null list throws
        // NullPointerException at the loop.
        Map<String, List<String>> result = new HashMap<>();
        Class name;
        for (String value : supportmodules) {
            if (pluginMap.get(value) != null) {
                List<String> apiList = new ArrayList<>();
                try {
                    name = pluginMap.get(value);
                    Field[] fields = name.getDeclaredFields();
                    for (Field f : fields) {
                        String names = f.getName();
                        // For a static field, Field.get ignores its argument, so passing the Class
                        // works. A field holding null makes toString throw. The catch below then
                        // ends the scan, and only the names read before that point are kept.
                        String v = f.get(name).toString();
                        MyLog.info(CordovaUtils.class, "该类的内部变量有:" + names + " 值是： " + v);
                        // Values that SDKUtils.notNull rejects are not listed as APIs.
                        if (SDKUtils.notNull(f.get(name).toString())) {
                            apiList.add(f.get(name).toString());
                        }
                    }
                } catch (Exception e) {
                    MyLog.error(CordovaUtils.class, "checkSupportApi fail");
                }
                // This runs after the try, so a partial or empty list is still recorded for the
                // module.
                result.put(value, apiList);
            }
        }
        return result;
    }

    /**
     * Lists the registered module names, for example base, ui and h5cache, in HashMap order rather
     * than insertion order.
     */
    public static List<String> getSupportModule() {
        List<String> result = new ArrayList<>();
        try {
            // pluginMap is set at declaration and never reassigned, so this check only guards the
            // loop.
            if (pluginMap != null) {
                Set<Map.Entry<String, Class>> set = pluginMap.entrySet();
                for (Map.Entry<String, Class> entry : set) {
                    String key = entry.getKey();
                    MyLog.info(CordovaUtils.class, "对应的模块名称: " + key);
                    result.add(entry.getKey());
                }
            }
        } catch (Exception e) {
            MyLog.error(CordovaUtils.class, "getSupportModule fail");
        }
        return result;
    }

    /**
     * 判断该event是否被定义在CordovaEvent里面
     *
     * @param eventStr
     * @return
     */
    public static boolean isHasEvent(String eventStr) {
        // Input rejected by SDKUtils.isNull returns false before any reflection runs.
        if (SDKUtils.isNull(eventStr)) {
            return false;
        }
        Class name;
        try {
            name = CordovaUtils.CordovaEvent.class;
            Field[] fields = name.getDeclaredFields();
            for (Field f : fields) {
                String names = f.getName();
                String v = f.get(name).toString();
                MyLog.info(CordovaUtils.class, "CordovaEvent的内部变量有:" + names + " 值是： " + v);
                // Matching is exact and case-sensitive on the value. For example,
                // "event_type_back" matches EVENT_TYPE_BACK, but the field name "EVENT_TYPE_BACK"
                // does not.
                if (eventStr.equals(f.get(name).toString())) {
                    return true;
                }
            }
        } catch (Exception e) {
            MyLog.error(CordovaUtils.class, "isHasEvent fail");
        }
        return false;
    }

    /**
     * 判断该模块下面是否有该方法
     *
     * @param module
     * @param api
     * @return
     */
    public static boolean checkSupportApi(String module, String api) {
        Class name;
        // An unknown module returns false without reflection.
        if (pluginMap.get(module) != null) {
            try {
                name = pluginMap.get(module);
                Field[] fields = name.getDeclaredFields();
                for (Field f : fields) {
                    String names = f.getName();
                    String v = f.get(name).toString();
                    MyLog.info(CordovaUtils.class, "该类的内部变量有:" + names + " 值是： " + v);
                    // The api check sits inside the loop. A null api therefore scans every field
                    // and then returns false, as does a name that is missing or any exception.
                    if (SDKUtils.notNull(api) && api.equals(f.get(name).toString())) {
                        return true;
                    }
                }
            } catch (Exception e) {
                MyLog.error(CordovaUtils.class, "checkSupportApi fail");
            }
        }
        return false;
    }

    /**
     * Expects an array whose first element is an object mapping each key to an array of strings;
     * elements after index 0 are ignored. For example, [{"a":["x","y"]}] gives one CordovaParam
     * with key "a" and valueList [x, y]. An empty array gives an empty list. A value that is not
     * an array, or an element that is not a string, throws ClassCastException to the caller. The
     * order of the params follows the object's key iteration.
     */
    public static List<CordovaParam> getModuleParams(JSONArray moduleRequest) throws JSONException {
        List<CordovaParam> result = new ArrayList<>();
        if (moduleRequest.length() != 0) {
            JSONObject jsData = (JSONObject) moduleRequest.get(0);
            Iterator iterator = jsData.keys();
            while (iterator.hasNext()) {
                CordovaParam data = new CordovaParam();
                data.key = (String) iterator.next();
                JSONArray arr = (JSONArray) jsData.get(data.key);
                List<String> value = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    value.add((String) arr.get(i));
                }
                data.valueList = value;
                result.add(data);
            }
        }
        return result;
    }

    /**
     * 数组转列表，再转model
     *
     * @param itemArray
     * @return
     * @throws Exception
     */
    public static List<List<CordovaParam>> getMenuButtonParams(JSONArray itemArray) throws Exception {
        // Each element of the array must be an object, and it becomes one inner list, so n menu
        // items give n lists in the same order.
        List<List<CordovaParam>> params = new ArrayList<>();
        for (int i = 0; i < itemArray.length(); i++) {
            List<CordovaParam> list = new ArrayList<>();
            JSONObject jsData = (JSONObject) itemArray.get(i);
            Iterator<String> iterator = jsData.keys();
            while (iterator.hasNext()) {
                CordovaParam data = new CordovaParam();
                data.key = iterator.next();
                Object value = jsData.get(data.key);
                // Each value is turned into a string and then URL-decoded as UTF-8. For example,
                // "a%20b" or "a+b" becomes "a b", and the number 3 becomes "3". A malformed
                // percent sequence throws IllegalArgumentException, which is not caught here.
                data.value = URLDecoder.decode(value.toString(), "UTF-8");
                list.add(data);
            }
            params.add(list);
        }
        return params;
    }


    /**
     * Builds a map of answers keyed by the requested type strings. A types list rejected by
     * SDKUtils.isNull returns an empty map. Unrecognised types, and types whose branch is empty,
     * add no entry. A type repeated in the list is simply answered again under the same key.
     */
    public static Map<String, String> getAppBaseInfo(Context context, List<String> types) {
        Map<String, String> result = new HashMap<>();
        if (SDKUtils.isNull(types)) {
            return result;
        }
        for (String type : types) {
            if (BASEINFO_TYPE_PLATFROM.equals(type)) {
                result.put(type, "android");
            } else if (BASEINFO_TYPE_RESOLUTION.equals(type)) {
                // The value is width and height joined by "*", for example "1080*1920", as
                // CommonsConfig reports them.
                result.put(type, CommonsConfig.getInstance().getScreenWidth()
                        + "*" + CommonsConfig.getInstance().getScreenHeight());
            } else if (BASEINFO_TYPE_MODEL.equals(type)) {
                result.put(type, Build.MODEL);
            } else if (BASEINFO_TYPE_NETWORK.equals(type)) {
                result.put(type, SDKUtils.getNetWorkType(context));
            } else if (BASEINFO_TYPE_USERTYPE.equals(type)) {
            } else if (BASEINFO_TYPE_CANUSETOUCHID.equals(type)) {
                // Always reports "0" for this type.
                result.put(type, "0");
            } else if (BASEINFO_TYPE_DISK_USAGE.equals(type)) {
                try {
                    // Computes the used percentage. The available fraction is taken in float,
                    // scaled to 100 and truncated, then subtracted from 100. For example, 16
                    // available of 64 total gives 25, so the value is "75". If either call throws,
                    // the key is left out.
                    int rate = (int) (SDKUtils.getRomAvailableSize() / (float) (SDKUtils
                            .getRomTotalSize()) * 100);
                    result.put(type, (100 - rate) + "");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else if (BASEINFO_TYPE_DID.equals(type)) {
                // The value is whatever is stored under PREFERENCE_DID and is put into the map as
                // returned, including null.
                result.put(type, (String) CommonPreferencesUtils.getValueByKey("PREFERENCE_DID",
                        String.class));
            } else if (BASEINFO_TYPE_WIFI.equals(type)) {
            } else if (BASEINFO_TYPE_MANUFACTURER.equals(type)) {
                String channel = ApkInstaller.getManufacturer(context);
                // A null or empty manufacturer leaves this key out instead of storing an empty
                // string.
                if (!TextUtils.isEmpty(channel)) {
                    result.put(type, channel);
                }
            } else if (BASEINFO_APP_DEBUG_MODE.equals(type)) {
                // The value is "true" or "false".
                result.put(type, String.valueOf(CommonsConfig.getInstance().isDebug()));
            } else if (BASEINFO_APP_PREVIEW_MODE.equals(type)) {
                result.put(type, SDKUtils.enablePreviewMode ? "1" : "0");
            } else if (BASEINFO_APP_PREVIEW_TIME.equals(type)) {
                // The value is "0" unless preview mode is on and previewTime is positive. For
                // example, preview on with time 0 still gives "0".
                result.put(type, SDKUtils.enablePreviewMode && SDKUtils.previewTime > 0 ? String.valueOf(SDKUtils.previewTime) : "0");
            } else if (BASEINFO_APP_PAGE_ID.equals(type)) {
                // Gives an empty string, not a missing key, when no page has been recorded yet.
                result.put(type, CpPage.lastRecord == null ? "" : CpPage.lastRecord.page_id);
            } else if (BASEINFO_APP_ATMOSPHERE_VIEW_STATUS.equals(type)) {
            }
        }
        return result;
    }

    public static String getAppVersion() {
        // Delegates to CommonsConfig, so the value is whatever was configured there.
        return CommonsConfig.getInstance().getApp_version();
    }

    public static TextView createCustomButton(Context context) {
        // The caller must set the text. The view fills the parent's height with its text centred
        // vertically, and the 15dp right padding spaces it from the next toolbar item.
        TextView textView = new TextView(context);
        LayoutParams p = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(p);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, 0, SDKUtils.dp2px(context, 15), 0);
        textView.setTextColor(context.getResources().getColor(R.color.app_text_black_new_ui));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        return textView;
    }

    public static View createCustomNotifyButton(Context context, CordovaRightMenuButton menuButton) {
        // The text view is returned as is unless a notify dot is requested. In that case it is
        // wrapped with the dot, and the wrapper is returned instead.
        TextView textView = new TextView(context);
        View result = textView;
        LayoutParams p = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(p);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(context.getResources().getColor(R.color.app_text_black_new_ui));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        if (!TextUtils.isEmpty(menuButton.buttonText)) {
            textView.setText(menuButton.buttonText);
        }
        // The dot is shown only when notifyType is 1 and an icon resource is given. Any other
        // notifyType, or an id of 0, keeps the plain text view.
        if (menuButton.notifyType == 1 && menuButton.notifyPointIconId != 0) {
            FrameLayout frameLayout = new FrameLayout(context);
            android.widget.FrameLayout.LayoutParams frameParams = new android.widget.FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            frameLayout.setLayoutParams(frameParams);
            // Padding on the text drops to 8dp, so the dot can sit near the end of the text. The
            // 15dp item spacing moves to the wrapper at the end of this method.
            textView.setPadding(0, 0, SDKUtils.dp2px(context, 8), 0);
            // result still refers to the text view at this point; it is reassigned to the frame
            // only after both children are added.
            frameLayout.addView(result);
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(menuButton.notifyPointIconId);
            // The dot is 6dp square and pinned to the frame's right edge. Its 3dp top margin
            // lowers it slightly from the top.
            FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(
                    SDKUtils.dp2px(context, 6),
                    SDKUtils.dp2px(context, 6), Gravity.RIGHT);
            dotParams.topMargin = SDKUtils.dp2px(context, 3);
            frameLayout.addView(imageView, dotParams);
            result = frameLayout;
        }
        // The padding goes on whichever view is returned. For a plain text view this replaces any
        // earlier padding with 15dp. For a wrapped one, the frame gets 15dp and the inner text
        // keeps 8dp.
        result.setPadding(0, 0, SDKUtils.dp2px(context, 15), 0);
        return result;
    }

    public static ImageView createImageButton(Context context, int resourceId, String data) {
        ImageView imageView = new ImageView(context);
        // The data is stored as a tag keyed by the same resourceId, so readers must call
        // getTag(resourceId) to get it back. A null data becomes the string "null".
        imageView.setTag(resourceId, String.valueOf(data));
        // The view is 24dp wide and 35dp tall, taller than the square variants below.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                SDKUtils.dp2px(context, 24),
                SDKUtils.dp2px(context, 35));
        p.setMargins(0, 0, SDKUtils.dp2px(context, 15), 0);
        imageView.setLayoutParams(p);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // A background drawable is stretched to the view's bounds, so CENTER_INSIDE has no effect
        // on it.
        imageView.setBackgroundResource(resourceId);
        return imageView;
    }

    public static ImageView createImageButton(Context context, int resourceId) {
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                SDKUtils.dp2px(context, 24),
                SDKUtils.dp2px(context, 24));
        p.setMargins(0, 0, SDKUtils.dp2px(context, 15), 0);
        imageView.setLayoutParams(p);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setBackgroundResource(resourceId);
        return imageView;
    }

    /**
     * Same size and margins as createImageButton without data. The difference is that the icon is
     * set as the image, so CENTER_INSIDE scales it to fit without distortion instead of stretching
     * it.
     */
    public static ImageView createImageButton2(Context context, int resourceId) {
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                SDKUtils.dp2px(context, 24),
                SDKUtils.dp2px(context, 24));
        p.setMargins(0, 0, SDKUtils.dp2px(context, 15), 0);
        imageView.setLayoutParams(p);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(resourceId);
        return imageView;
    }
}
