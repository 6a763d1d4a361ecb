/*
 * Returns the text before the first "://" of a URL as its scheme, or "" for empty input, a missing
 * separator or a prefix under four characters.
 */
package util.url;

import android.text.TextUtils;

import vcsp.util.LogUtils2;

public class UrlSchemeUtil {

    public static String getScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String scheme = "";
        try {
            int index = url.indexOf("://");
            if (index >= 4) {
                scheme = url.substring(0, index);
            }
        } catch (Exception e) {
            LogUtils2.errorWithCaller(UrlSchemeUtil.class, "getHost error", e);
        }
        return scheme;
    }
}
