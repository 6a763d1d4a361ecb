/*
 * Base for channel plugins. Either init overload stores the application context and the callback,
 * then calls the subclass's startPush, so subclasses can rely on appContext being set there.
 */
package com.synerel.vcsp.push.api;

import android.content.Context;

import com.synerel.vcsp.push.impl.VCSPIPushPlugin;

public abstract class VCSPAbstractPushPlugin<T> implements VCSPIPushPlugin<T> {
    protected Context appContext;
    protected T pushAccount;
    protected PushCallback pushCallback;

    public Context getAppContext() {
        return this.appContext;
    }

    @Override
    public T getPushAccount() {
        return this.pushAccount;
    }

    public PushCallback getPushCallback() {
        return pushCallback;
    }

    @Override
    public void init(Context context, T appKey, PushCallback pushCallback) {
        // Keeps the application context rather than the caller's context, so the plugin never
        // holds an activity.
        this.appContext = context.getApplicationContext();
        this.pushAccount = appKey;
        this.pushCallback = pushCallback;
        this.startPush();
    }

    @Override
    public void init(Context context, PushCallback pushCallback) {
        // This overload leaves pushAccount unchanged, so it stays null unless the other init ran
        // earlier on this instance.
        this.appContext = context.getApplicationContext();
        this.pushCallback = pushCallback;
        this.startPush();
    }

    public abstract void startPush();
}
