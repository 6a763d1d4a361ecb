/*
 * Holds a context and string constants for dialog handling. Dialog ids are strings, with
 * DIALOG_ID_NONE meaning no dialog, matching the String ids that DialogDataManager and
 * VipDialogFactory take.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.vipdialog;

import android.content.Context;

public class DialogService {
    private final Context context;

    public static final String key = "dialog";
    public final static String path = ".operate.dialog";
    public static String operation_popup_v1 = "/operation/popup/v1";

    public static final String DIALOG_ID_FORCED_UPGRADE = "1";//强更
    public static final String DIALOG_ID_VIP_PASSWORD = "3";
    public static final String DIALOG_ID_CAPTCHA_PHONE_TIPS = "204";
    public static final String DIALOG_ID_UPGRADE_TIPS = "8";
    public static final String DIALOG_ID_NONE = "-1";

    public DialogService(Context context) {
        this.context = context;
    }
}
