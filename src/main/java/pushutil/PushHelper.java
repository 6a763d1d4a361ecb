/*
 * Helpers for push notifications and push landing URLs: channel and builder setup, opening the
 * notification settings screen, building a CpPage from intent extras, and adding common parameters
 * to a URL. addCommonParamsWithExtras builds an ordered map of common values, lets wrapUrl strip
 * those names from the URL's query while copying differing URL values into the map, and hands both
 * to UrlUtils2.appendParams. createBuilder registers its channel through createChannel before
 * building, so the notification's channel exists on Android O and later.
 */
package pushutil;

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

import java.net.URI;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.NameValuePair;

import com.synerel.vcsp.commons.webview.UrlUtils2;

public abstract class PushHelper {

    /**
     * Query parameter names that wrapUrl removes from an incoming URL; tab_page_id is not listed,
     * so a value already in the URL stays there.
     */
    static final List commonParamNames = Arrays.asList(new String[]{"width", "height", "area_id", "net", "vipruid", "app_name", "source", "client", "warehouse", "app_version", "mars_cid", "mobile_platform", "mobile_channel", "protocol_version", "oxo_province_id", "oxo_city_id", "oxo_district_id", "zone_id", "is_preload"});

    public static boolean isNotificationEnabled(Context context) {
        try {
             return NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
        }
        // Treats a failed check as enabled.
        return true;
    }

    // Drops common parameters from the query; values that differ from the common ones replace them in params
    private static String wrapUrl(Context context, String url, Map<String, String> params) {
        if(url != null && params != null) {
            // Uses the last '?', and rewrites only when it is past index 0 and not the final
            // character; otherwise the URL comes back unchanged.
            int paramStartIndex = url.lastIndexOf("?");
            Map errorMessages = new HashMap();
            if(paramStartIndex > 0 && paramStartIndex != url.length() - 1) {
                // Keeps the '?' so surviving parameters can be appended directly after it.
                String mainUrl = url.substring(0, paramStartIndex + 1);
                StringBuilder outParam = new StringBuilder(mainUrl);
                boolean errFlag = false;
                List nameValuePairs;
                try {
                    // A URL that URI.create or the parser rejects is returned as it was.
                    nameValuePairs = UrlQueryParser.parseQuery(URI.create(url), "UTF-8");
                } catch (Exception e) {
                    MyLog.error(PushHelper.class, e);
                    return url;
                }

                if(nameValuePairs != null) {
                    Iterator iterator = nameValuePairs.iterator();

                    while(iterator.hasNext()) {
                        NameValuePair nameValuePair = (NameValuePair)iterator.next();
                        String value = nameValuePair.getValue();
                        if(value != null) {
                            try {
                                // The parser hands back decoded values, so they are encoded again
                                // before being written out.
                                value = Uri.encode(value);
                            } catch (Exception e) {
                                MyLog.error(PushHelper.class, "checkUrlParameters", e);
                            }
                        }

                        // Non-common names are copied through; a common name with a non-empty
                        // value that differs from params overwrites the params entry, so the URL's
                        // own value wins, and any other common name is dropped.
                        if(!commonParamNames.contains(nameValuePair.getName())) {
                            outParam.append(nameValuePair.getName()).append("=").append(SDKUtils.isNull(value)?"":value).append("&");
                        } else if(commonParamNames.contains(nameValuePair.getName()) && !SDKUtils.isNull(value) && !value.equals(params.get(nameValuePair.getName()))) {
                            String errorMsg = "   原始参数值:" + value + "   拼接参数值:" + params.get(nameValuePair.getName()) + "\n";
                            errorMessages.put(nameValuePair.getName(), errorMsg);
                            params.put(nameValuePair.getName(), value);
                            errFlag = true;
                        }
                    }
                }

                if(errFlag) {
                    Iterator errorIterator = errorMessages.entrySet().iterator();

                    while(errorIterator.hasNext()) {
                        Entry errorEntry = (Entry)errorIterator.next();
                        String name = (String)errorEntry.getKey();
                        String errMessage = (String)errorEntry.getValue();
                    }
                }

                // Removes the trailing '&' left by the last appended pair; if no pair survived,
                // the result ends in '?'.
                int lastAmpersandIndex = outParam.lastIndexOf("&");
                if(lastAmpersandIndex == outParam.length() - 1) {
                    outParam.deleteCharAt(lastAmpersandIndex);
                }

                // The fragment is not part of the parsed query, so it is cut from the original URL
                // and added back when it follows the '?'.
                int hashIndex = url.lastIndexOf("#");
                StringBuilder endParam = new StringBuilder();
                if(hashIndex > paramStartIndex) {
                    endParam.append(url.substring(hashIndex));
                }

                if(endParam.length() > 0) {
                    outParam.append(endParam.toString());
                }

                url = outParam.toString();
                String finalUrl = outParam.toString();
                MyLog.info(PushHelper.class, "wrapUrl=    " + finalUrl);
            }
        }
        return url;
    }

    /// create page Object from the page name, origin and properties in the intent
    public static CpPage buildCpPage(Context context, Intent intent) {
        // Stays null when the intent is null or carries no cp_page_name.
        CpPage page = null;
        // get pageName from intent
        String pageName = intent == null ? null : intent.getStringExtra("cp_page_name");

        // create page with pageName
        if(pageName != null) {
            page = new CpPage(context, pageName);
            // set origin
            int referPageId = intent.getIntExtra("cp_page_origin", -1);
            // -1 is the default, meaning no origin extra was sent.
            if(referPageId != -1) {
                page.setOrigin(referPageId, new Object[0]);
            }
            // set Property
            HashMap propertiesMap = (HashMap)intent.getSerializableExtra("cp_properties");
            // The serialized map takes precedence; the cp_page_propety string is read only when
            // the map is missing or empty, and each map value must be a String.
            if(propertiesMap != null && !propertiesMap.isEmpty()) {
                CpProperty property = new CpProperty();
                Iterator iterator = propertiesMap.keySet().iterator();

                while(iterator.hasNext()) {
                    String key = (String)iterator.next();
                    property.put(key, (String)propertiesMap.get(key));
                }

                CpPage.property(page, property);
            } else {
                String propertyStr = intent.getStringExtra("cp_page_propety");
                if(propertyStr != null) {
                    CpPage.property(page, propertyStr);
                }
            }
        }

        return page;
    }

    public static void createAllChannels(Context context) {

        // Each map key becomes a channel id and its value the channel name.
        for(Entry<String, String> stringStringEntry : NotificationManage.getNotificationChannelMap().entrySet()) {
            createChannel(context, stringStringEntry.getKey(), stringStringEntry.getValue());
        }
    }

    public static String createChannel(Context context, String channelId, String name) {
        // Uses IMPORTANCE_DEFAULT, the same value substituted below for importance of 0 or less.
        // The name also serves as the description.
        return createChannelWithOptions(context, channelId, name, name, NotificationManager.IMPORTANCE_DEFAULT, true);
    }

    public static String createChannelWithOptions(Context context, String channelId, String name, String description, int importance, boolean enableVibration) {
        // Returns null without creating anything before Android O, for a null context or for an
        // empty channel id.
        if(context != null && !TextUtils.isEmpty(channelId) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, name, importance <= 0 ? NotificationManager.IMPORTANCE_DEFAULT : importance);
            if(!TextUtils.isEmpty(description)) {
                channel.setDescription(description);
            }

            channel.enableVibration(enableVibration);
            // "notification" is the value of Context.NOTIFICATION_SERVICE.
            NotificationManager manager = (NotificationManager)context.getSystemService("notification");
            manager.createNotificationChannel(channel);
            return channelId;
        } else {
            return null;
        }
    }

    public static NotificationCompat.Builder createDefaultBuilder(Context context) {
        // Uses the fixed channel id application.
        return createBuilder(context, "application", "应用通知");
    }

    public static NotificationCompat.Builder createBuilder(Context context, String channelId, String name) {
        // The channel is registered first so the id handed to the builder exists on Android O and
        // later.
        createChannel(context, channelId, name);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,channelId)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon))
                .setPriority(NotificationCompat.PRIORITY_MAX);
        // Huawei devices on Android P and later get the full app icon as the small icon; all
        // others use the dedicated small drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && SDKUtils.isHUAWEI()) {
            builder.setSmallIcon(R.mipmap.icon);
        } else {
            builder.setSmallIcon(R.drawable.icon_small);
        }
        return builder;
    }

    public static String getChannelIdOrDefault(HttpPushMessage message) {
        // Falls back to the promotion channel when the message has a null or empty channel id.
        return TextUtils.isEmpty(message.getChannelId()) ? "promotion" : message.getChannelId();
    }

    public static void openNotificationSettings(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        try {
            Intent intent = new Intent();
            // Android O and later open the app's notification settings, passing the package and
            // the uid under app_uid; older versions open the app details page.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, pkg);
                intent.putExtra("app_uid", uid);
            } else {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", pkg, null));
            }

            context.startActivity(intent);
        } catch (Exception e) {
            // If the specific screen cannot be started, the general settings screen is opened
            // instead.
            context.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    public static String addCommonParams(Context context, String url) {
        // Passes empty zone_id and is_preload values.
        return addCommonParamsWithExtras(context, url, "", "");
    }

    public static String addCommonParamsWithExtras(Context context, String url, String zoneId, String isPreload) {
        if(!SDKUtils.isNull(url)) {
            String pageId = CommonsConfig.getInstance().getPage_id();
            // Insertion order is kept so the parameters are handed on in the order they are put.
            Map<String, String> params = new LinkedHashMap<>();
            // Values are URL-encoded with the platform default charset; null zone_id, is_preload
            // and page id become empty strings.
            params.put("vipruid", URLEncoder.encode(CommonsConfig.getInstance().getUserId()));
            params.put("width", URLEncoder.encode(String.valueOf(CommonsConfig.getInstance().getScreenWidth())));
            params.put("height", URLEncoder.encode(String.valueOf(CommonsConfig.getInstance().getScreenHeight())));
            params.put("zone_id", URLEncoder.encode(zoneId == null ? "" : zoneId));
            params.put("is_preload", URLEncoder.encode(isPreload == null ? "" : isPreload));
            params.put("protocol_version", URLEncoder.encode(CordovaUtils.getProtocolVersion()));
            params.put("tab_page_id", URLEncoder.encode(pageId == null ? "" : pageId));
            // wrapUrl runs before appendParams reads params, since it can replace entries with
            // values already in the URL.
            url = UrlUtils2.appendParams(wrapUrl(context, url, params), params);
        }

        return url;
    }

}
