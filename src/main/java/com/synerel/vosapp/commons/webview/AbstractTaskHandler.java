/*
 * Abstract base for task handler listeners: it keeps the Context given at construction and exposes
 * public mutable request fields that callers and subclasses set directly.
 */
package com.synerel.vosapp.commons.webview;

import android.content.Context;

import com.ralvevo.jalsalia.commons.task.OnTaskHandlerListener;

public abstract class AbstractTaskHandler implements OnTaskHandlerListener {

    public int requestCode;
    public Context context;
    public String url;
    public String message;
    public String title;
    public String tag;
    public boolean enabled;

    public AbstractTaskHandler(Context context) {
        this.context = context;
    }


}
