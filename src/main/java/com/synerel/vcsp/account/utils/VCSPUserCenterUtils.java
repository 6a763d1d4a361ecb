package com.synerel.vcsp.account.utils;

import java.util.regex.Pattern;

public class VCSPUserCenterUtils {

    /**
     * password length match rule
     */
    public static boolean isLengthMatch(String src){
        // String.matches must cover the whole input and "." skips line breaks, so a newline fails.
        // Length is counted in UTF-16 chars: 8 to 20 passes.
        String regex = "^.{8,20}$";
        return src.matches(regex);
    }

    /**
     * password must include alphabet
     */
    public static boolean isMustAlpha(String src){
        String regex = "^.*[a-zA-Z]+.*$";
        return src.matches(regex);
    }

    /**
     * password must include number
     */
    public static boolean isMustNumber(String src){
        String regex = "^.*[0-9]+.*$";
        return src.matches(regex);
    }

    /**
     * password must include special character
     */
    public static boolean isMustSpecialCharacter(String src){
        // find() needs one listed symbol anywhere; a space or an unlisted symbol doesn't count.
        String regex = "[`~!@#\\$%\\^&\\*\\(\\)\\[\\]_\\+\\-\\=\\|\\{\\}':;',\\.<>/\\?\\\"]";
        Pattern p = Pattern.compile(regex);
        return p.matcher(src).find();
    }

    /**
     * check at least two of the number, alphabet and special character
     */
    public static boolean isMustType(String src){
        // Any two of the three kinds pass: "abcd1234" passes, "abcdefgh" fails.
        if(isMustAlpha(src) && isMustNumber(src)
                || isMustAlpha(src) && isMustSpecialCharacter(src)
                || isMustNumber(src) && isMustSpecialCharacter(src)){
            return true;
        }
        return false;
    }

    /**
     * check password match rules
     */
    public static boolean isPasswordMatch(String src){
        // A null src throws NullPointerException in isLengthMatch.
        return isLengthMatch(src) && isMustType(src);
    }
}
