/*
 * Declares abstract helpers for page jumps, pay-type checks, client logs, exception posting and a
 * failure view, with no state or shared logic.
 */
package com.ralvevo.jalsalia.commons.utils.proxy;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.HashMap;

public abstract class UtilsProxy {
    public abstract void onPageJump(int pageId, String pageTag, HashMap<String, String> params, Activity context);

    /**
     * Adds an ignoreAcm flag to the overload above; both are abstract, so each subclass implements
     * them separately.
     */
    public abstract void onPageJump(int pageId, String pageTag, HashMap<String, String> params, Activity context, boolean ignoreAcm);

    public abstract boolean isFilterPayTypeByAppExsit(Context context, int payType);

    public abstract void makeClientLog(Context context, boolean doEncode);

    public abstract void postBuglyExcepiton(Throwable throwable);

    public abstract void setFailViewShow(Context context,View.OnClickListener listener,View view, int resId);
}
