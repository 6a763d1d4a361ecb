/*
 * Entry point for intents delivered to a share target. It checks that the intent is a view or send
 * action with a MIME type, then routes it to ShareHelper, which reports the result through the
 * given IShareCallBack. Intents that fail the check are ignored and never call back.
 */
package com.cytetor.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.cytetor.share.business.ShareHelper;
import com.cytetor.share.ilayer.IShareCallBack;

public class OutShareHelper {


    private String tag = "OutShareHelper";

    private volatile static OutShareHelper instance;

    private IShareCallBack shareCallBack;

    public static OutShareHelper getInstance() {
        if (instance == null) {
            synchronized (OutShareHelper.class) {
                if (instance == null) {
                    instance = new OutShareHelper();
                }
            }
        }
        return instance;
    }


    public void receiveAction(Activity activity, Intent intent,IShareCallBack callBack) {

        String action = intent.getAction();
        String type = intent.getType();
        // Needs a non-empty MIME type and one of the three actions. ACTION_VIEW passes here, but
        // docShare ignores it, so it does something only when EXTRA_TEXT is present.
        if (!TextUtils.isEmpty(type) && (Intent.ACTION_VIEW.equals(action)
                || Intent.ACTION_SEND.equals(action)
                || Intent.ACTION_SEND_MULTIPLE.equals(action))) {
            String extra_text = intent.getStringExtra(Intent.EXTRA_TEXT);
            Log.i(tag, "action=" + action + " type=" + type + " extra_text=" + extra_text);

            // Any non-empty EXTRA_TEXT takes precedence, so streams attached alongside the text
            // are not read.
            if (!TextUtils.isEmpty(extra_text)) {
                ShareHelper.getInstance().webUrl(activity,extra_text,callBack);
            } else {
                ShareHelper.getInstance().docShare(activity,type,intent,callBack);
            }
        }
    }

}
