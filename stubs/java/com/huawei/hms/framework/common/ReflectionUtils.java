/*
 * Stand-in for the Huawei HMS push SDK (not served here).
 */
package com.huawei.hms.framework.common;

import java.lang.reflect.Field;

public class ReflectionUtils {

    /**
     * The value of a static field, or null when the class or field does not exist.
     */
    public static Object getStaticFieldObj(String className, String fieldName) {
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(null);
        } catch (Throwable e) {
            return null;
        }
    }
}
