/*
 * Builds a right menu button description from the key/value parameter list a page supplies.
 */
package com.ralvevo.jalsalia.commons.cordova.base;

import androidx.annotation.DrawableRes;

import com.ralvevo.jalsalia.commons.api.middleware.model.CordovaParam;

import java.util.List;

public class CordovaRightMenuButton {

    /**
     * These are values for notifyType, which stays 0 unless a notifyType parameter is given.
     */
    public static final int NOTIFY_POINT = 1;

    public static final int NOTIFY_NUMBER = 2;

    public String buttonId = null;
    public String iconId = null;
    public String buttonText = null;
    public int notifyType = 0;
    public String notifyMsg = null;
    @DrawableRes
    public int notifyPointIconId;

    public static CordovaRightMenuButton buildButton(List<CordovaParam> paramList) {
        // Passes 0 as the notify point icon.
        return buildButton(paramList, 0);
    }

    public static CordovaRightMenuButton buildButton(List<CordovaParam> paramList, @DrawableRes int notifyPointIconId){
        CordovaRightMenuButton rightMenuButton = new CordovaRightMenuButton();
        // A null list throws NullPointerException here. Unknown keys are skipped, and a repeated
        // key keeps its last value.
        for (CordovaParam param : paramList) {
            // btnText is accepted as an alias of buttonText. A notifyType value that is not an
            // integer makes parseInt throw NumberFormatException.
            if ("buttonId".equals(param.key))
                rightMenuButton.buttonId = param.value;
            else if ("iconId".equals(param.key))
                rightMenuButton.iconId = param.value;
            else if ("buttonText".equals(param.key) || "btnText".equals(param.key))
                rightMenuButton.buttonText = param.value;
            else if ("notifyType".equals(param.key))
                rightMenuButton.notifyType = Integer.parseInt(param.value);
            else if ("notifyMsg".equals(param.key))
                rightMenuButton.notifyMsg = param.value;
            // This is assigned inside the loop, so with an empty list the field keeps 0 whatever
            // icon was passed.
            rightMenuButton.notifyPointIconId = notifyPointIconId;
        }
        return rightMenuButton;
    }
}
