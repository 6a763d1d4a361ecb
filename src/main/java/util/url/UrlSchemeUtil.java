package util.url;

import android.text.TextUtils;

import vcsp.util.LogUtils2;

public class UrlSchemeUtil {

    public static String getScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String host = "";
        try {
            int index = url.indexOf("://");
            if (index >= 4) {
                host = url.substring(0, index);
            }
        } catch (Exception e) {
            LogUtils2.errorWithCaller(UrlSchemeUtil.class, "getHost error", e);
        }
        return host;
    }
}
