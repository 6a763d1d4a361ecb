/*
 * Callable that clears WebView's stored HTTP authentication usernames and passwords using the
 * context exactly as given, logging any exception instead of throwing it; it always returns null.
 */
package com.synerel.vosapp.commons.logic.web;

import android.content.Context;
import android.webkit.WebViewDatabase;

import com.ralvevo.jalsalia.commons.utils.MyLog;

import java.util.concurrent.Callable;

class CookieUtil$2 implements Callable<Object> {
    final Context val$context;

    CookieUtil$2(Context context) {
        val$context = context;
    }

    @Override
    public Object call() throws Exception {
        try {
            WebViewDatabase.getInstance(val$context).clearHttpAuthUsernamePassword();
        } catch (Exception e) {
            MyLog.error(CookieLogTag.class, e);
        }

        return null;
    }
}
