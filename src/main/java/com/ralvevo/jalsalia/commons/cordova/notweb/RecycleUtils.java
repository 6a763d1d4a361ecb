/*
 * Drops a View's references to its parent and to its resources by writing null into those View
 * fields through reflection.
 */
package com.ralvevo.jalsalia.commons.cordova.notweb;

import android.view.View;

import java.lang.reflect.Field;

public class RecycleUtils {

    /**
     * Looked up once, when the class loads. It is null when View declares no such field, and that
     * step is then skipped.
     */
    static final Field smParent = ReflectionUtils.getField(View.class, "mParent");

    static final Field smResources = ReflectionUtils.getField(View.class, "mResources");

    public static void recycleViewRes(View view) {
        if (smParent != null) {
            ReflectionUtils.setFieldValue(smParent, view, null);
        }

        if (smResources != null) {
            ReflectionUtils.setFieldValue(smResources, view, null);
        }
    }
}
