/*
 * Static string helpers: blank, phone and number checks on trimmed input, lenient int and long
 * parsing that returns 0, case-insensitive keyword colouring into a SpannableString, and reading a
 * stream into a UTF-8 string.
 */
package com.ralvevo.jalsalia.commons.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringHelper {
    /**
     * Eleven digits starting with 1, e.g. "13800138000" matches and "+8613800138000" does not.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /**
     * Optional minus and optional fraction with digits on both sides: "-3.5" matches, but "3.",
     * ".5" and "+3" do not.
     */
    private static final Pattern NUMERIC = Pattern.compile("^-?\\d+(\\.\\d+)?$");

    public static boolean isBlank(String value) {
        return value == null || value.trim().length() == 0;
    }

    /**
     * 11位、以1开头的手机号
     */
    public static boolean isPhone(String value) {
        return value != null && PHONE.matcher(value.trim()).matches();
    }

    public static boolean isNumeric(String value) {
        return value != null && NUMERIC.matcher(value.trim()).matches();
    }

    /**
     * 不能解析时为0
     */
    public static int stringToInt(String value) {
        try {
            if (!isBlank(value)) {
                // Values outside int range, such as "3000000000", throw NumberFormatException and
                // are logged and returned as 0.
                return Integer.parseInt(value.trim());
            }
        } catch (NumberFormatException e) {
            MyLog.error(StringHelper.class, "stringToInt " + value);
        }
        return 0;
    }

    public static long stringToLong(String value) {
        try {
            if (!isBlank(value)) {
                return Long.parseLong(value.trim());
            }
        } catch (NumberFormatException e) {
            MyLog.error(StringHelper.class, "stringToLong " + value);
        }
        return 0L;
    }

    /**
     * 把text中出现的每个关键字（不分大小写）标成color颜色
     */
    public static CharSequence highlightKeyword(String text, String[] keywords, String color) {
        if (TextUtils.isEmpty(text)) {
            return text == null ? "" : text;
        }
        SpannableString span = new SpannableString(text);
        if (keywords == null) {
            return span;
        }
        // Color.parseColor throws on an unknown colour string; that is not caught here.
        int c = Color.parseColor(color);
        // Both text and keyword are lowercased to ignore case, and match offsets from the
        // lowercased text are applied to the original span.
        String lower = text.toLowerCase();
        for (String keyword : keywords) {
            if (TextUtils.isEmpty(keyword)) {
                continue;
            }
            String k = keyword.toLowerCase();
            int from = 0;
            int index;
            while ((index = lower.indexOf(k, from)) >= 0) {
                span.setSpan(new ForegroundColorSpan(c), index, index + k.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search resumes after each match, so matches never overlap, e.g. "aa" in
                // "aaa" colours only 0..2.
                from = index + k.length();
            }
        }
        return span;
    }

    /**
     * 按UTF-8读完流（不关闭流）
     */
    public static String inputStream2String(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        // The whole stream is buffered in memory before decoding, so a multi-byte character split
        // across reads stays intact.
        return out.toString("UTF-8");
    }
}
