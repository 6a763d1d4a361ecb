/*
 * Reflection helpers: getField finds a declared field and makes it accessible, and getFieldValue
 * reads it, returning null on a missing field or denied access.
 */
package com.ralvevo.jalsalia.commons.loadgrade;

import android.util.Log;

import java.lang.reflect.Field;

public class GradleCalculatorUtil {
    public static Field getField(Class<?> clazz, String name) {
        Field ret;
        try {
            // getDeclaredField searches only this class, so an inherited field comes back null.
            ret = clazz.getDeclaredField(name);
            ret.setAccessible(true);
        } catch (NoSuchFieldException e) {
            Log.w(GradleCalculatorUtil.class.getSimpleName(), "getField", e);
            ret = null;
        }
        return ret;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getFieldValue(Field field, Object object) {
        if (field == null) {
            return null;
        }

        T ret;
        try {
            // The cast is unchecked, so a type mismatch fails at the caller's assignment.
            ret = (T) field.get(object);
        } catch (IllegalAccessException e) {
            ret = null;
        }
        return ret;
    }
}
