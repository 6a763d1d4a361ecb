package com.ralvevo.jalsalia.commons.ui.config;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The activity the UI currently runs in (held weakly): set when one is created, cleared when
 * that same one is destroyed.
 */
public class UIConfig {
    private static final UIConfig SELF = new UIConfig();
    private WeakReference<Activity> mActivity;

    public static UIConfig self() {
        return SELF;
    }

    public void setActivity(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    public void destroyActivity(Activity activity) {
        if (mActivity != null && mActivity.get() == activity) {
            mActivity = null;
        }
    }
}
