/*
 * Helpers for notifications and for URL parameters. appendCommonParamsWithZone puts user, screen,
 * zone and protocol values into an ordered map. normalizeUrl then removes the whitelisted names
 * from the url's own query, letting a differing url value replace the map entry, and
 * UrlUtils2.appendParams receives the shortened url and the map. createBuilder registers its
 * channel through createChannelWithOptions, which does nothing below Android 8, before it sets
 * icons and priority. The remaining helpers read tracking data from an Intent, check whether
 * notifications are enabled and open the settings screen.
 */
package app.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaUtils;
import com.ralvevo.jalsalia.commons.logger.CpPage;
import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.push.mqtt.HttpPushMessage;
import com.ralvevo.jalsalia.push.mqtt.NotificationManage;
import com.synerel.vosapp.commons.logic.R;

import com.synerel.vcsp.commons.webview.UrlUtils2;

import java.net.URI;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class NotificationHelper {

    /**
     * Names that normalizeUrl takes out of the url's query. Those not already in the map move into
     * it when their value is non-empty and are dropped when it is empty.
     */
    final static List<String> whitelistedParams = Arrays.asList(new String[] {
            "width", "height",
            "area_id", "net", "vipruid",
            "app_name", "source", "client", "warehouse", "app_version",
            "mars_cid", "mobile_platform", "mobile_channel", "protocol_version",
            "oxo_province_id", "oxo_city_id", "oxo_district_id", "zone_id",
            "is_preload"
    });

    /**
     * If the check throws, notifications are assumed to be enabled.
     */
    public static boolean isNotificationEnabled(Context context) {
        try {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            return true;
        }
    }

    private static String normalizeUrl(Context context, String url, Map<String, String> urlParams) {
        if (url == null || urlParams == null) {
            // A null url or a null map skips normalisation entirely.
            return url;
        }
        int index = url.lastIndexOf("?");
        Map<String, String> logMap = new HashMap<>();
        // A '?' at index 0 or as the last character, or no '?' at all, returns the url unchanged.
        if (index > 0 && index != url.length() -1) {
            boolean needStartActivity = false;
            // The rebuilt url starts with everything up to and including the '?'. If every
            // parameter is whitelisted, the result keeps that bare trailing '?'.
            String wrapUrl = url.substring(0, index + 1);
            StringBuilder query = new StringBuilder(wrapUrl);
            List<NameValuePair> pairs = null;

            try {
                // If parsing fails, the original url is returned unchanged.
                pairs = UrlParamParser.parseQuery(URI.create(url), "UTF-8");
            } catch (Exception e) {
                MyLog.error(NotificationHelper.class, e);
                return url;
            }
            if (pairs != null) {
                for (NameValuePair pair : pairs) {
                    String value = pair.getValue();
                    if (value == null) {
                        value = null;
                    } else {
                        try {
                            // Values are re-encoded with Uri.encode, so comparisons with the map
                            // use encoded text.
                            value = Uri.encode(value);
                        } catch (Exception e) {
                            MyLog.error(NotificationHelper.class, "checkUrlParameters", e);
                        }
                    }

                    // Names outside the whitelist are copied back into the query.
                    if (!whitelistedParams.contains(pair.getName())) {
                        query.append(pair.getName());
                        query.append("=");
                        query.append(SDKUtils.isNull(value) ? "" : value);
                        query.append("&");
                    } else if (whitelistedParams.contains(pair.getName()) &&
                            !SDKUtils.isNull(value) && !value.equals(urlParams.get(pair.getName()))) {
                        // A whitelisted name with a non-empty value that differs from the map's
                        // value overrides the map entry. For example, width=10 in the url against
                        // 720 in the map leaves width=10 in the map and no width in the query.
                        needStartActivity = true;
                        logMap.put(pair.getName(), "   " + "原始参数值:" + value + "   " + "拼接参数值:" + urlParams.get(pair.getName()) + "\n");
                        // 当为白名单参数，url字段值和拼接前的值不一致时，以拼接前的值为准
                        urlParams.put(pair.getName(), value);
                    }
                }
            }

            if (needStartActivity) {
                for (Map.Entry<String, String> entry : logMap.entrySet()) {
                    entry.getKey();
                    entry.getValue();
                }
            }

            // Removes the '&' left after the last copied pair.
            int querySeparator = query.lastIndexOf("&");
            if (querySeparator == query.length() -1) {
                query.deleteCharAt(querySeparator);
            }

            // A fragment after the query is carried over. For example, "h/p?a=1&width=10#f"
            // becomes "h/p?a=1#f".
            int hashIndex = url.lastIndexOf("#");
            StringBuilder reference = new StringBuilder();
            if (hashIndex > index) {
                reference.append(url.substring(hashIndex));
            }
            if (reference.length() > 0) {
                query.append(reference.toString());
            }
            url = query.toString();
            String wrapUrl1 = query.toString();
            MyLog.info(NotificationHelper.class, "wrapUrl=    " + wrapUrl1);
        }
        return url;
    }

    public static CpPage parseCpPage(Context context, Intent intent) {
        // Without a page name, no page object is built.
        String cpPageName = intent == null ? null : intent.getStringExtra("cp_page_name");
        if (cpPageName == null) {
            return null;
        }
        CpPage cpPage = new CpPage(context, cpPageName);
        // -1 is the fallback value, meaning no origin was supplied.
        int origin = intent.getIntExtra("cp_page_origin", -1);
        if (origin != -1) {
            cpPage.setOrigin(origin);
        }
        // A non-empty property map takes precedence over the single string property.
        HashMap<String, String> cpProperties = (HashMap<String, String>) intent.getSerializableExtra("cp_properties");
        if (cpProperties == null || cpProperties.isEmpty()) {
            String cpPageProperty = intent.getStringExtra("cp_page_propety");
            if (cpPageProperty != null) {
                CpPage.property(cpPage, cpPageProperty);
            }
        } else {
            CpProperty cpProperty = new CpProperty();
            for (String key : cpProperties.keySet()) {
                cpProperty.put(key, cpProperties.get(key));
            }
            CpPage.property(cpPage, cpProperty);
        }
        return cpPage;
    }

    public static void createAllChannels(Context context) {
        // Each entry in the channel map is created with its value as both name and description, at
        // default importance with vibration on.
        for (Map.Entry<String, String> entry : NotificationManage.getNotificationChannelMap().entrySet()) {
            createChannel(context, entry.getKey(), entry.getValue());
        }
    }

    /**
     * 创建通知渠道，并返回渠道id
     * @param channelId
     * @param channelName
     */
    public static String createChannel(Context context, String channelId, String channelName) {
        // Uses the channel name as its description, default importance and vibration on.
        return createChannelWithOptions(context, channelId, channelName, channelName,
                NotificationManager.IMPORTANCE_DEFAULT, true);
    }

    /**
     * 创建通知渠道，并返回渠道id
     * @param channelId 渠道id
     * @param channelName 渠道名称
     * @param channelDesc 渠道描述
     * @param importance 渠道重要度
     * @param vibrationEnabled 是否开启震动
     */
    public static String createChannelWithOptions(Context context, String channelId,
            String channelName, String channelDesc, int importance, boolean vibrationEnabled) {
        // Returns null for a null context, an empty id or an Android version below 8, where
        // channels do not exist.
        if (context == null || TextUtils.isEmpty(channelId) || Build.VERSION_CODES.O > Build.VERSION.SDK_INT) {
            return null;
        }

        // Values of 0 or below become the default importance, so no channel can be created with
        // IMPORTANCE_NONE through this method.
        if (importance <= 0) {
            importance = NotificationManager.IMPORTANCE_DEFAULT;
        }
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
        if (!TextUtils.isEmpty(channelDesc)) {
            notificationChannel.setDescription(channelDesc);
        }
        notificationChannel.enableVibration(vibrationEnabled);
        NotificationManager notificationManager =
                (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(notificationChannel);
        return channelId;
    }

    /**
     * 获取通知Builder
     */
    public static NotificationCompat.Builder createDefaultBuilder(Context context) {
        // Uses the "application" channel.
        return createBuilder(context, "application", "应用通知");
    }

    public static NotificationCompat.Builder createBuilder(Context context, String channelId,
            String channelName) {
        // The channel is registered before the builder uses its id. Below Android 8 the creation
        // step returns null and the id is still passed on.
        NotificationHelper.createChannel(context, channelId, channelName);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon));
        builder.setPriority(Notification.PRIORITY_MAX);

        // On Android 9 and later, devices that SDKUtils.isHUAWEI reports get the app icon as the
        // small icon; all others get the dedicated small drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && SDKUtils.isHUAWEI()) {
            builder.setSmallIcon(R.mipmap.icon);
        } else {
            builder.setSmallIcon(R.drawable.icon_small);
        }
        return builder;
    }

    public static String getChannelIdOrDefault(HttpPushMessage message) {
        // An empty channel id falls back to "promotion". message must not be null.
        return TextUtils.isEmpty(message.getChannelId()) ? "promotion" : message.getChannelId();
    }

    /**
     * 当前应用系统设置页
     */
    public static void openNotificationSettings(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        try {
            Intent intent = new Intent();
            // Android 8 and later open the app's notification settings page, with the package name
            // and the uid as extras. Older versions open the app details page.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, pkg);
                intent.putExtra("app_uid", uid);
            } else {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", pkg, null));
            }
            context.startActivity(intent);
        } catch (Exception e) {
            // If launching the specific settings page throws, the general settings screen opens
            // instead.
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            context.startActivity(intent);
        }
    }

    public static String appendCommonParams(Context context, String url) {
        // Empty zone_id and is_preload values are still put into the map.
        return appendCommonParamsWithZone(context, url, "", "");
    }

    public static String appendCommonParamsWithZone(Context context, String url, String zone_id, String is_preload) {
        // A url that SDKUtils.isNull reports is returned as is.
        if (!SDKUtils.isNull(url)) {
            String tabFlow = CommonsConfig.getInstance().getPage_id();
            // LinkedHashMap keeps insertion order for the parameters passed on. tab_page_id is not
            // whitelisted, so a copy already in the url stays in the query.
            Map<String, String> urlParams = new LinkedHashMap<>();
            // The one-argument URLEncoder.encode uses the platform's default charset.
            urlParams.put("vipruid", URLEncoder.encode(CommonsConfig.getInstance().getUserId()));
            urlParams.put("width", URLEncoder.encode(String.valueOf(CommonsConfig.getInstance()
                    .getScreenWidth())));
            urlParams.put("height", URLEncoder.encode(String.valueOf(CommonsConfig.getInstance()
                    .getScreenHeight())));
            urlParams.put("zone_id", URLEncoder.encode(zone_id == null ? "" : zone_id));
            urlParams.put("is_preload", URLEncoder.encode(is_preload == null ? "" : is_preload));
            urlParams.put("protocol_version", URLEncoder.encode(CordovaUtils.getProtocolVersion()));
            urlParams.put("tab_page_id", URLEncoder.encode(tabFlow == null? "" : tabFlow));
            // normalizeUrl may overwrite map entries with the url's own values before they are
            // appended.
            url = normalizeUrl(context, url, urlParams);
            url = UrlUtils2.appendParams(url, urlParams);
        }
        return url;
    }
}
