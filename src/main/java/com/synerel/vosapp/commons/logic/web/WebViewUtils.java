/*
 * Abstract holder of static WebView helpers, prepare and attach, each taking a Context; it cannot
 * be instantiated directly.
 */
package com.synerel.vosapp.commons.logic.web;

import android.content.Context;
import android.webkit.WebView;

public abstract class WebViewUtils {
    public static void prepare(Context context) {

    }

    public static void attach(Context context, final WebView w) {

    }

}
