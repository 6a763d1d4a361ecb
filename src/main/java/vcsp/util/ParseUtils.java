/*
 * Parses trimmed text to an int, returning 0 for null, empty, non-numeric or out-of-range input.
 * Parse failures are logged.
 */
package vcsp.util;

import android.text.TextUtils;

/**
 * 解析工具类
 *
 */
public class ParseUtils {

    /**
     * 字符串转换整型,当转换失败时,返回0
     */
    public static int stringToInteger(String txt) {
        int ret = 0;
        try {
            if (!TextUtils.isEmpty(txt)) {
                ret = Integer.parseInt(txt.trim());
            }
        } catch (Exception e) {
            LogUtils2.errorWithCaller(ParseUtils.class, "stringToInteger error", e);
        }
        return ret;
    }

}
