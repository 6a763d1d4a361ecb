/*
 * Decides login state from stored preferences: chat accounts need a user id and a token, and other
 * accounts also need a stored info list that parses to a non-empty list.
 */
package com.synerel.vosapp.utils;

import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.utils.PreCondictionChecker;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.commons.logic.model.BasicInfo;

import java.util.List;

public abstract class SessionUtils {


    public static boolean isLoggedIn() {
        String uid = PreferencesUtils.getValue(PreferencesUtils.USER_ID, String.class);
        String userToken = PreferencesUtils.getValue(PreferencesUtils.USER_TOKEN, String.class);
        String isChatAccount = PreferencesUtils.getValue(PreferencesUtils.CHAT_ACCOUNT, String.class);

        // Chat accounts are marked by the stored string "1"; any other value, including none,
        // takes the stricter path.
        if (TextUtils.equals("1", isChatAccount)) {
            if (TextUtils.isEmpty(userToken) || TextUtils.isEmpty(uid)) {
                return false;
            }
        } else {
            String infoListStr = PreferencesUtils.getValue(PreferencesUtils.INFO_LIST, String.class);
            List<BasicInfo> infoList;
            if (TextUtils.isEmpty(infoListStr)) {
                return false;
            } else {
                try {
                    Gson gson = new Gson();
                    // TypeToken keeps the generic element type, so Gson builds BasicInfo objects
                    // rather than maps.
                    infoList = gson.fromJson(infoListStr, new TypeToken<List<BasicInfo>>() {
                    }.getType());
                } catch (Exception e) {
                    infoList = null;
                    MyLog.info(SessionUtils.class, e.getMessage());
                }
                if (!PreCondictionChecker.isNotEmpty(infoList)) {
                    return false;
                }
                if (TextUtils.isEmpty(userToken) || TextUtils.isEmpty(uid)) {
                    return false;
                } else {
                    return true;
                }
            }

        }


        // This line is reached only on the chat-account path, once both the id and the token are
        // present.
        return true;
    }
}
