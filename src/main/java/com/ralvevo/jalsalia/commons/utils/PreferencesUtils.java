/*
 * Names the keys of the app's settings and reads and writes them in a multi-process MMKV store
 * with ID "vos", which each get and put fetches again. Writes pick the MMKV setter from the
 * value's runtime type, and reads pick the getter from the requested class, each with a fixed
 * default. clear blanks a fixed set of entries, including model entries saved through ModelUtils
 * and data held by CommonPreferencesUtils. getCookie returns the stored cookie JSON after escaping
 * any value that has characters outside printable ASCII and saving the escaped list back.
 */
package com.ralvevo.jalsalia.commons.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.model.CookieModel;
import com.ralvevo.jalsalia.commons.utils.preference.CommonPreferencesUtils;
import com.tencent.mmkv.MMKV;

import java.util.List;

import org.json.JSONException;

public class PreferencesUtils {
    /**
     * These strings are the stored keys themselves, so changing one leaves data saved under the
     * old text unreachable. The fields are not final, so any code can reassign them.
     */
    public static String SIMILER_REMIND_NOTICE = "SIMILER_REMIND_NOTICE";

    public static String USER_ACCOUNT = "user_account";
    public static String SET_COOKIE = "Set-Cookie";
    public static String USER_STORE_ID = "user_store_id";
    public static String STORE_IDS = "store_ids";
    public static String USER_TOKEN = "user_token";
    public static String MEMBER_INFO = "member_info";
    public static String USER_ID = "user_id";
    public static String TODO_CONFIG_LIST = "todo_config_list";
    public static String USER_TODO_LIMIT = "user_todo_limit";

    public static String MID = "mid";
    public static String CUSTOM_SERVICE_URL = "customServiceUrl";
    public static String PUSH_DEVICE_TOKEN = "push_device_token";
    public static String NETWORK_STATE = "member_info";

    public static String APP_INFO = "app_info";
    public static String AUTH = "auth";

    
    public static String PUSH_REGISTER_ID = "PUSH_REGISTER_ID";
    public static String PUSH_REGISTER_ID_FAIL = "PUSH_REGISTER_ID_FAIL";

    public static String STORE_LIST = "chat_store_list";

    public static String IS_DEBUG = "IS_DEBUG";

    public static String TIMESTAMP_GAP = "time_stamp_gap";


    public static String AGENT_ACCOUNT_ID = "agentUserId";

    public static String AGENT_ACCOUNT_NUM = "agentVcAccountNum";
    public static String OA_ACCOUNT = "oa_account";
    public static String INNER_ACCOUNT = "inner_account";
    public static String MOBILE_PHONE = "mobile_phone";
    public static String LOCAL_APP_VERSION = "local_app_version";
    public static String LOCAL_H5_VERSION = "local_h5_version";
    public static String INFO_LIST = "info_list";
    public static String CURRENT_INFO = "current_info";
    public static String CHAT_CURRENT_SERVICE = "chat_current_service";


    public static String CHAT_STATUS = "chat_status";
    public static String CHAT_DETAIL = "chat_detail";
    public static String CHAT_LIST = "chat_list";
    public static String CHAT_MESSAGE_GUIDE = "CHAT_MESSAGE_GUIDE";
    public static String CHAT_ACCOUNT = "chat_account";

    public static String CHAT_CONFIG = "chat_config";
    public static String CHAT_ACCESS_TOKEN = "chat_access_token";

    public static String CHAT_AGENT_STATUS = "chat_agent_status";

    public static String QUICK_FAQ_DATA = "quick_faq_data_vendor_v2";

    public static String QUICK_FAQ_DATA_TOTAL = "quick_faq_data_total_data_v2";

    public static String QUICK_DIALOG_SHOW_POP = "QUICK_DIALOG_SHOW_POP";

    public static String QUICK_OPEN_ASSOCIATION = "QUICK_OPEN_ASSOCIATION";
    public static String WORK_ONLINE_POP = "WORK_ONLINE_POP";

    public static String VOS_AF_TOKEN = "vos_af_toke";
    public static String LAST_REFRESH_TOKEN_TIME = "last_refresh_token_time";
    public static String AGENT_LAST_UNREAD_ID = "agent_last_unread_id";

    public static String AGENT_LAST_SEND_TIME = "agent_last_send_time";
    public static String AGENT_MSG_READED_TIME = "agent_msg_readed_time";

    public static String AGENT_LAST_READ_ID = "agent_last_read_id";
    public static String AGENT_LAST_READ_TIME = "agent_last_read_time";

    public static String PASSPORT_USER_TOKEN = "passport_user_token";

    public static String CURRENT_BRAND_INFO = "current_brand_info";
    public static String BRAND_INFO_LIST = "brand_info_list";

    public static String DIAGNOSIS_BRAND_INFO = "diagnosis_brand_info";

    public static String AGREE_PRIVACY = "agree_privacy";

    public static String KEYBOARD_HEIGHT = "keyboard_height";
    public static String STORE_AND_VENDOR_MODEL = "store_and_vend_model";
    public static String SESSION_MODEL = "session_model";
    public static String SELECT_DEPARTMENT_ID = "select_department_id";
    public static String IS_APP_FOREGROUND = "is_app_foreground";
    public static String IS_AT_CHAT_TAB = "is_at_chat_tab";
    public static String PUSH_MSG = "push_msg";

    /**
     * The context is unused, so this behaves like putValue(key, value). Only String, Long,
     * Boolean, Integer and Float are stored; null and other types such as Double are ignored
     * without notice. Only String writes trim the key, so " a" with a String is stored under "a",
     * but with a Long it is stored under " a".
     */
    public static <T> void putValue(Context context, String key, T value) {
        MMKV mmkv = MMKV.mmkvWithID("vos", MMKV.MULTI_PROCESS_MODE);
        if (mmkv != null) {
            if (value instanceof String) {
                mmkv.putString(key.trim(), (String) value);
            } else if (value instanceof Long) {
                mmkv.putLong(key, ((Long) value).longValue());
            } else if (value instanceof Boolean) {
                mmkv.putBoolean(key, ((Boolean) value).booleanValue());
            } else if (value instanceof Integer) {
                mmkv.putInt(key, ((Integer) value).intValue());
            } else if (value instanceof Float) {
                mmkv.putFloat(key, ((Float) value).floatValue());
            }
        }
    }

    /**
     * A missing key yields the type's default rather than null: "" for String, 0 for Long and
     * Integer, false for Boolean and -1 for Float. Any other class returns null. The cast is
     * unchecked, so classType must match T.
     */
    public static <T> T getValue(Context context, String key, Class<T> classType) {
        MMKV mmkv = MMKV.mmkvWithID("vos", MMKV.MULTI_PROCESS_MODE);
        if (mmkv != null) {
            if (classType.equals(String.class)) {
                return (T) mmkv.getString(key, "");
            } else if (classType.equals(Long.class)) {
                return (T) Long.valueOf(mmkv.getLong(key, 0));
            } else if (classType.equals(Boolean.class)) {
                return (T) Boolean.valueOf(mmkv.getBoolean(key, false));
            } else if (classType.equals(Integer.class)) {
                return (T) Integer.valueOf(mmkv.getInt(key, 0));
            } else if (classType.equals(Float.class)) {
                return (T) Float.valueOf(mmkv.getFloat(key, -1));
            }
        }
        return null;
    }

    /**
     * Same dispatch as the Context overload; a null value writes nothing, which is why clear
     * stores "" instead.
     */
    public static <T> void putValue(String key, T value) {
        MMKV mmkv = MMKV.mmkvWithID("vos", MMKV.MULTI_PROCESS_MODE);
        if (mmkv != null) {
            if (value instanceof String) {
                mmkv.putString(key.trim(), (String) value);
            } else if (value instanceof Long) {
                mmkv.putLong(key, ((Long) value).longValue());
            } else if (value instanceof Boolean) {
                mmkv.putBoolean(key, ((Boolean) value).booleanValue());
            } else if (value instanceof Integer) {
                mmkv.putInt(key, ((Integer) value).intValue());
            } else if (value instanceof Float) {
                mmkv.putFloat(key, ((Float) value).floatValue());
            }
        }
    }

    /**
     * Same defaults as the Context overload: "", 0, false, and -1 for Float.
     */
    public static <T> T getValue(String key, Class<T> classType) {
        MMKV mmkv = MMKV.mmkvWithID("vos", MMKV.MULTI_PROCESS_MODE);
        if (mmkv != null) {
            if (classType.equals(String.class)) {
                return (T) mmkv.getString(key, "");
            } else if (classType.equals(Long.class)) {
                return (T) Long.valueOf(mmkv.getLong(key, 0));
            } else if (classType.equals(Boolean.class)) {
                return (T) Boolean.valueOf(mmkv.getBoolean(key, false));
            } else if (classType.equals(Integer.class)) {
                return (T) Integer.valueOf(mmkv.getInt(key, 0));
            } else if (classType.equals(Float.class)) {
                return (T) Float.valueOf(mmkv.getFloat(key, -1));
            }
        }
        return null;
    }

    /**
     * Entries are overwritten with "" rather than removed, which reads back through getValue the
     * same as a missing key. The user ID in CommonsConfig is reset to null as well.
     */
    public static void clear(Context context) {
        putValue(SET_COOKIE, "");
        putValue(USER_TOKEN, "");
        putValue(USER_ID, "");

        putValue(INFO_LIST, "");
        putValue(MOBILE_PHONE, "");
        putValue(AGENT_ACCOUNT_ID, "");
        putValue(AGENT_ACCOUNT_NUM, "");
        putValue(OA_ACCOUNT, "");
        putValue(INNER_ACCOUNT, "");

        putValue(CHAT_ACCOUNT, "");

        // The model entries get an empty JSON object "{}" or an empty array "[]" rather than "".
        ModelUtils.saveModel(context, PreferencesUtils.CURRENT_INFO, "{}");

        ModelUtils.saveModelList(context, PreferencesUtils.BRAND_INFO_LIST, "[]");
        ModelUtils.saveModel(context, PreferencesUtils.CURRENT_BRAND_INFO, "{}");
        ModelUtils.saveModel(context, PreferencesUtils.INFO_LIST, "[]");
        CommonsConfig.getInstance().setUserId(null);
        putValue(CHAT_AGENT_STATUS, "");

        CommonPreferencesUtils.addConfigInfo(QUICK_FAQ_DATA_TOTAL, "");
        CommonPreferencesUtils.addConfigInfo(QUICK_FAQ_DATA, "");
    }

    // 将不可打印或非ASCII字符转义为 \\uXXXX 形式
    private static String encodeCookieValue(String value)
    {
        StringBuilder builder = new StringBuilder();
        int length = value.length();
        for (int j = 0; ; j++)
        {
            if (j >= length)
                return builder.toString();
            char c = value.charAt(j);
            if ((c > 31) && (c < 127))
                builder.append(c);
            else
                builder.append(String.format("\\u%04x", new Object[] { Integer.valueOf(c) }));
        }
    }

    /**
     * Returns true when any character lies outside 32 to 126, the same range encodeCookieValue
     * keeps; null or empty text gives false.
     */
    private static boolean checkCookieValue(String cookie)
    {
        if (cookie == null)
            return false;

        int len = cookie.length();
        for (int i = 0; ; i++)
        {
            if (i >= len)
                return false;
            int c = cookie.charAt(i);
            if ((c <= 31) || (c >= 127))
                return true;
        }
    }

    /**
     * Reads the stored JSON list of CookieModel, escapes every value that checkCookieValue flags,
     * and writes the list back only if at least one value changed. The escaped output is all
     * printable ASCII, so a second call finds nothing to rewrite.
     */
    public static String getCookie()
    {
        String str = getValue(SET_COOKIE, String.class);
        boolean reSet = false;
        List<CookieModel> list = null;
        if (!TextUtils.isEmpty(str))
        {
            try
            {
                // If parseJson2List throws JSONException, list stays null, so no value is checked
                // and the stored text is returned as is.
                list = JsonUtils.parseJson2List(str, CookieModel.class);
            }
            catch (JSONException e)
            {
                list = null;
            }
        }
        if (PreCondictionChecker.isNotEmpty(list))
        {
            for (CookieModel cookieModel : list)
            {
                if (checkCookieValue(cookieModel.value))
                {
                    reSet = true;
                    cookieModel.value = encodeCookieValue(cookieModel.value);
                }
            }
        }
        if (reSet)
        {
            str = JsonUtils.toJson(list);
            putValue(SET_COOKIE, str);
            // Re-reading returns the text as the store holds it after the write.
            str = getValue(SET_COOKIE, String.class);
        }

        return str;
    }
}
