package com.synerel.vcsp.common.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks of what the user types (phone, e-mail, password) and number parsing.
 */
public class VCSPStringHelper {

    private static final Pattern CELLPHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern DIGITS = Pattern.compile("^\\d+$");
    /** 6 to 20 characters of letters, digits and ASCII symbols, with at least two of the three */
    private static final Pattern PASSWORD = Pattern.compile("^(?![a-zA-Z]+$)(?!\\d+$)(?![^a-zA-Z\\d]+$)[\\x21-\\x7e]{6,20}$");

    /** an 11-digit mainland mobile number starting with 1 */
    public static boolean isCellphone(String s) {
        return s != null && CELLPHONE.matcher(s).matches();
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    public static boolean isPureNumber(String s) {
        return s != null && DIGITS.matcher(s).matches();
    }

    public static boolean isNumLetterAndSpecail(String s) {
        return s != null && PASSWORD.matcher(s).matches();
    }

    /**
     * @return the number, 0 for empty or not a number
     */
    public static int stringToInt(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
