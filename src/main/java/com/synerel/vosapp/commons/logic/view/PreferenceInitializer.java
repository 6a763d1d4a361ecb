/*
 * Constructs a VipPreference named by the app's package name and discards the instance, so any
 * lasting effect comes from its constructor.
 */
package com.synerel.vosapp.commons.logic.view;

import android.content.Context;

import com.ralvevo.jalsalia.commons.utils.preference.VipPreference;

/**
 * 初始化vippreferences
 */
public class PreferenceInitializer {

    public static void initPreferences(Context context) {
        new VipPreference(context, context.getPackageName());
    }
}
