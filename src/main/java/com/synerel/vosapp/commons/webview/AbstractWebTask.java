/*
 * Abstract task listener that holds the public fields a web load carries, such as cache key,
 * loading flag, URL, context, title, task type and error message, plus a retry callback interface.
 */
package com.synerel.vosapp.commons.webview;

import android.content.Context;

import com.ralvevo.jalsalia.commons.task.OnTaskHandlerListener;

public abstract class AbstractWebTask implements OnTaskHandlerListener {
    public String cacheKey;
    public boolean loading;
    public String url;
    public Context context;
    public String title;
    public int taskType;
    public String errorMessage;

    public AbstractWebTask(Context context) {
        this.context = context;
    }

    public interface RetryListener {
        public void onRetry();
    }
}
