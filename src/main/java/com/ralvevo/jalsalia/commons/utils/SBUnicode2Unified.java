package com.ralvevo.jalsalia.commons.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns an emoji tag such as "[uE415]" into its unified Unicode form. Tags already in the unified
 * range pass through; codes of the private-use area (old carrier emoji) have no unified glyph
 * here and are dropped.
 */
public class SBUnicode2Unified {
    private static final Pattern TAG = Pattern.compile("\\[[Uu](\\p{XDigit}{3,5})\\]");

    public String trans(String tag) {
        if (tag == null) {
            return "";
        }
        Matcher m = TAG.matcher(tag);
        if (!m.matches()) {
            return tag;
        }
        int code = Integer.parseInt(m.group(1), 16);
        if (code >= 0xE000 && code <= 0xF8FF) {
            return "";
        }
        return "[u" + Integer.toHexString(code).toUpperCase() + "]";
    }
}
