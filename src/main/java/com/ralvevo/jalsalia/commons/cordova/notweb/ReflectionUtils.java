/*
 * Wraps Java reflection for reaching non-public members. The lookups find a declared field or
 * method and make it accessible, and the get, set, call and clear helpers build on them. Lookup
 * and access failures become return values instead of exceptions: null for objects, the given
 * default for int and boolean reads, and false for set and clear. Each overload that takes a class
 * and a name first looks the member up, then hands off to the overload that takes the Field or
 * Method.
 */
package com.ralvevo.jalsalia.commons.cordova.notweb;

import android.util.Log;

import com.ralvevo.jalsalia.commons.utils.MyLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;

public class ReflectionUtils {

    /**
     * Resolves the method on clazz on every call before invoking it. Null comes back for a missing
     * method, an access failure, a method that threw, or a method that returned null, so a null
     * result alone does not show which of these happened.
     */
    public static <T> T callMethod(Class<?> clazz, String methodName, Class<?>[] parameterTypes, Object receiver, Object... args) {
        Method method = getMethod(clazz, methodName, parameterTypes);
        return callMethod(method, receiver, args);
    }

    @SuppressWarnings("unchecked")
    public static <T> T callMethod(Method method, Object receiver, Object... args) {
        // Method.invoke also throws IllegalArgumentException for a wrong receiver or wrong
        // arguments; that exception is unchecked and is not caught here.
        if (method == null)
            return null;

        try {
            return (T) method.invoke(receiver, args);
        } catch (IllegalAccessException | InvocationTargetException e) {
            return null;
        }
    }

    /**
     * Returns true only when the field exists and holds a Collection, which is then emptied in
     * place. A null value or any other type gives false.
     */
    public static boolean clearCollectionFieldValue(Class<?> clazz, Object receiver, String fieldName) {
        Field field = getField(clazz, fieldName);
        if (field != null) {
            return clearCollectionFieldValue(field, receiver);
        }
        return false;
    }

    public static boolean clearCollectionFieldValue(Field field, Object receiver) {
        Object value = getFieldValue(field, receiver);
        if (value != null && value instanceof Collection<?>) {
            ((Collection<?>) value).clear();
            return true;
        } else {
            return false;
        }
    }

    public static boolean clearMapFieldValue(Class<?> clazz, Object receiver, String fieldName) {
        Field field = getField(clazz, fieldName);
        if (field != null) {
            return clearMapFieldValue(field, receiver);
        }
        return false;
    }

    /**
     * Works like the collection version but for a Map, and logs the field name and entry count
     * before clearing. For a field named items holding three entries, the line reads
     * clearMapFieldValue--items size=3.
     */
    public static boolean clearMapFieldValue(Field field, Object receiver) {
        Object value = getFieldValue(field, receiver);
        if (value != null && value instanceof Map<?, ?>) {
            String fieldName = field.getName();
            @SuppressWarnings("rawtypes")
            Map map = (Map) value;
            int size = map.size();
            MyLog.info(ReflectionUtils.class, "clearMapFieldValue--" + fieldName + " size=" + size);
            map.clear();
            return true;
        } else {
            return false;
        }
    }

    /**
     * getDeclaredField sees only fields declared on clazz itself, not inherited ones, so callers
     * pass the declaring class, as CordovaBridge does with CordovaWebView. A missing field is
     * logged as a warning and gives null.
     */
    public static Field getField(Class<?> clazz, String fieldName) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            Log.w(ReflectionUtils.class.getSimpleName(), "getField", e);
            return null;
        }
    }

    /**
     * Follows the same declared-only rule for methods. parameterTypes must match the declaration
     * exactly, and a miss returns null without logging.
     */
    public static Method getMethod(Class<?> clazz, String methodName, Class<?>[] parameterTypes) {
        Method method = null;
        try {
            method = clazz.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    public static <T> T getFieldValue(Class<?> clazz, Object receiver, String fieldName) {
        Field field = getField(clazz, fieldName);
        if (field != null) {
            return getFieldValue(field, receiver);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getFieldValue(Field field, Object receiver) {
        if (field == null) {
            return null;
        }
        try {
            return (T) field.get(receiver);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    /**
     * Reads a primitive int without boxing; defVal is returned when the field is null or cannot be
     * accessed.
     */
    public static int getFieldValue(Field field, Object receiver, int defVal) {
        if (field == null) {
            return defVal;
        }
        try {
            return field.getInt(receiver);
        } catch (IllegalAccessException e) {
            return defVal;
        }
    }

    public static boolean getFieldValue(Field field, Object receiver, boolean defVal) {
        if (field == null) {
            return defVal;
        }
        try {
            return field.getBoolean(receiver);
        } catch (IllegalAccessException e) {
            return defVal;
        }
    }

    /**
     * Looks the field up on clazz and writes newValue. It returns false when the field is missing
     * or cannot be written.
     */
    public static <T> boolean setFieldValue(Class<?> clazz, Object receiver, String fieldName, T newValue) {
        Field field = getField(clazz, fieldName);
        if (field != null) {
            return setFieldValue(field, receiver, newValue);
        }
        return false;
    }

    /**
     * An int value picks the int overload below, because an exact primitive match wins over
     * boxing, and a boolean value picks the boolean one. A null value lands here.
     */
    public static <T> boolean setFieldValue(Field field, Object receiver, T newValue) {
        if (field == null) {
            return false;
        }
        try {
            field.set(receiver, newValue);
            return true;
        } catch (IllegalAccessException e) {
            return false;
        }
    }

    public static boolean setFieldValue(Class<?> clazz, Object receiver, String fieldName, int newValue) {
        Field field = getField(clazz, fieldName);
        if (field != null) {
            return setFieldValue(field, receiver, newValue);
        }
        return false;
    }

    /**
     * Of the setters, only this one logs an access failure; the others return false without a log
     * line.
     */
    public static boolean setFieldValue(Field field, Object receiver, int newValue) {
        if (field == null) {
            return false;
        }
        try {
            field.setInt(receiver, newValue);
            return true;
        } catch (IllegalAccessException e) {
            Log.w(ReflectionUtils.class.getSimpleName(), "setFieldValue", e);
            return false;
        }
    }

    public static boolean setFieldValue(Field field, Object receiver, boolean newValue) {
        if (field == null) {
            return false;
        }
        try {
            field.setBoolean(receiver, newValue);
            return true;
        } catch (IllegalAccessException e) {
            return false;
        }
    }
}
