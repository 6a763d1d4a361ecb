/*
 * Static helper with one method, which constructs a VipPreference for the given context's package
 * name.
 */
package com.synerel.vosapp.commons.logic.view;

import android.content.Context;

import com.ralvevo.jalsalia.commons.utils.preference.VipPreference;

public abstract class PreferenceHelper {
    /**
     * 创建以包名命名的 VipPreference
     */
    public static void initPreference(Context context) {
        new VipPreference(context, context.getPackageName());
    }
}
