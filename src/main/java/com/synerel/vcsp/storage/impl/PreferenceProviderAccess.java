/*
 * Reads and writes typed values through a content provider. Each method builds a URI with
 * VCSPPreferenceProvider.buildUri from a service name, a key and a type code: 1 boolean, 2 string,
 * 3 int, 4 long. Getters query that URI and read column "value" from the first row, while setters
 * send an update holding "key" and "value". Every getter starts from the caller's default and
 * keeps it if the query throws, returns no cursor or finds no rows. Setters swallow every failure
 * and return nothing, so the caller cannot detect a failed write.
 */
package com.synerel.vcsp.storage.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

class PreferenceProviderAccess {

    // value types passed to the provider: 1 boolean, 2 string, 3 int, 4 long

    public static String getString(Context context, String service, String key, String defValue) {
        Cursor cursor = null;
        String value = defValue;
        try {
            // Uses the same type code as putString, so reads and writes of a string key go to the
            // same URI.
            Uri uri = VCSPPreferenceProvider.buildUri(service, key, 2);

            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("value");
                value = cursor.getString(columnIndex);
            }
        } catch (Exception e) {

        }

        // Placed after the try, so it runs on both the success and the caught-exception path, with
        // cursor still null if the query never returned.
        CursorUtils.closeCursor(cursor);
        return value;
    }

    public static int getInt(Context context, String service, String key, int defValue) {
        Cursor cursor = null;
        int value = defValue;
        try {
            Uri uri = VCSPPreferenceProvider.buildUri(service, key, 3);

            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("value");
                value = cursor.getInt(columnIndex);
            }
        } catch (Exception e) {

        }
        CursorUtils.closeCursor(cursor);
        return value;
    }

    public static boolean getBoolean(Context context, String service, String key, boolean defValue) {
        Cursor cursor = null;
        // The boolean travels as an int. The default becomes 1 or 0 and the stored number is
        // compared with 1, so a stored 2 reads as false.
        int value = defValue ? 1 : 0;

        boolean bValue = true;
        try {
            Uri uri = VCSPPreferenceProvider.buildUri(service, key, 1);

            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("value");
                value = cursor.getInt(columnIndex);
            }
        } catch (Exception e) {

        }

        CursorUtils.closeCursor(cursor);
        if (value == 1) {
            bValue = true;
        } else {
            bValue = false;
        }

        return bValue;
    }

    public static long getLong(Context context, String service, String key, long defValue) {
        Cursor cursor = null;
        long value = defValue;
        try {
            Uri uri = VCSPPreferenceProvider.buildUri(service, key, 4);

            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("value");
                // The long getter reads with getLong, so values beyond int range survive, unlike
                // getInt.
                value = cursor.getLong(columnIndex);
            }
        } catch (Exception e) {

        }
        CursorUtils.closeCursor(cursor);
        return value;
    }

    public static void putString(Context context, String service, String key, String value) {
        try {
            Uri uri = VCSPPreferenceProvider.buildUri(service, key, 2);

            ContentValues values = new ContentValues();
            // The key goes into the values as well as into the URI.
            values.put("key", key);
            values.put("value", value);
            // The returned row count is ignored, so an update that matched nothing looks the same
            // as a successful one.
            context.getContentResolver().update(uri, values, null, null);
        } catch (Exception e) {

        }
    }

    public static void putInt(Context context, String service, String key, int value) {
        try {
            Uri uri = VCSPPreferenceProvider.buildUri(service, key, 3);

            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", value);
            context.getContentResolver().update(uri, values, null, null);
        } catch (Exception e) {

        }
    }

    public static void putLong(Context context, String service, String key, long value) {
        try {
            Uri uri = VCSPPreferenceProvider.buildUri(service, key, 4);

            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", value);
            context.getContentResolver().update(uri, values, null, null);
        } catch (Exception e) {

        }
    }

    public static void putBoolean(Context context, String service, String key, boolean value) {
        try {
            Uri uri = VCSPPreferenceProvider.buildUri(service, key, 1);

            ContentValues values = new ContentValues();
            values.put("key", key);
            // This uses the Boolean overload of ContentValues.put, while getBoolean reads the
            // value back with getInt.
            values.put("value", value);
            context.getContentResolver().update(uri, values, null, null);
        } catch (Exception e) {
        }
    }

}
