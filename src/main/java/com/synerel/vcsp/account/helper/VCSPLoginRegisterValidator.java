/*
 * Checks login and registration credentials and returns 0 on success, or the negative ERROR_ code
 * of the first rule that fails. Blank means null or only whitespace.
 */
package com.synerel.vcsp.account.helper;

import com.synerel.vcsp.common.utils.VCSPStringHelper;

public class VCSPLoginRegisterValidator {
    public static final int ERROR_USERNAME_EMPTY = -1;
    public static final int ERROR_PASSWORD_EMPTY = -2;
    public static final int ERROR_PHONE_NUMBER = -3;
    public static final int ERROR_EMAIL = -4;
    public static final int ERROR_PASSWORD_FORMATE = -5;
    public static final int ERROR_USERNAME_PWD_EMPTY = -6;
    public static final int OK_VALIDATED = 0;

    public boolean isBlank(String txt) {
        if (txt == null) return true;
        return txt.trim().length() == 0;
    }

    public int validateLoginUsernameAndPassword(String username, String password) {
        // Both-blank is checked first so it gets its own code rather than ERROR_USERNAME_EMPTY.
        if (isBlank(username) && isBlank(password)) return ERROR_USERNAME_PWD_EMPTY;
        if (isBlank(username)) return ERROR_USERNAME_EMPTY;
        if (isBlank(password)) return ERROR_PASSWORD_EMPTY;
        return 0;
    }

    public int validateRegisterUsernameAndPassword(String username, String password) {
        if (isBlank(username) && isBlank(password)) return ERROR_USERNAME_PWD_EMPTY;
        if (isBlank(username)) return ERROR_USERNAME_EMPTY;
        // An all-digit username must be a cellphone number, and any other username must be an
        // email, so "abc" fails with ERROR_EMAIL before the password is looked at.
        if (VCSPStringHelper.isPureNumber(username)) {
            if (!VCSPStringHelper.isCellphone(username)) return ERROR_PHONE_NUMBER;
        } else {
            if (!VCSPStringHelper.isEmail(username)) return ERROR_EMAIL;
        }
        // Password rules run only after the username passes, so username errors take priority.
        if (isBlank(password)) return ERROR_PASSWORD_EMPTY;
        if (!VCSPStringHelper.isNumLetterAndSpecail(password)) return ERROR_PASSWORD_FORMATE;
        return 0;
    }
}
