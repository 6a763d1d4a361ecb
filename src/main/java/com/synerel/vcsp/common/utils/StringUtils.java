package com.synerel.vcsp.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Text helpers of the VCSP push code.
 */
public class StringUtils {

    /**
     * URL-encodes as UTF-8 (a space becomes "+"); null stays null.
     */
    public static String encode(String s) {
        if (s == null) {
            return null;
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
