package com.cytetor.share.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Local files for shared content URIs.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * A file URI gives its path; a content URI gives the media store's path when it has one, else
     * the content is copied into the cache's share folder under its display name. "" when the
     * content cannot be read.
     */
    public static String getFileFromUri(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = queryColumn(context, uri, MediaStore.MediaColumns.DATA);
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            return path;
        }
        String name = queryColumn(context, uri, OpenableColumns.DISPLAY_NAME);
        if (TextUtils.isEmpty(name)) {
            name = "share_" + System.currentTimeMillis();
        }
        return copy(context, uri, new File(new File(context.getCacheDir(), "share"), new File(name).getName()));
    }

    /**
     * Copies a shared image into the app's files folder; index keeps several images of one share
     * apart. "" when the image cannot be read.
     */
    public static String saveImageToInternalStorage(Context context, Uri uri, int index) {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        String name = "share_image_" + System.currentTimeMillis() + "_" + index + "." + (extension == null ? "jpg" : extension);
        return copy(context, uri, new File(new File(context.getFilesDir(), "share_images"), name));
    }

    private static String queryColumn(Context context, Uri uri, String column) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int i = cursor.getColumnIndex(column);
                return i >= 0 ? cursor.getString(i) : null;
            }
        } catch (Exception e) {
            Log.i(TAG, "query " + column + ": " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copy(Context context, Uri uri, File target) {
        File dir = target.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return "";
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return "";
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return target.getAbsolutePath();
        } catch (Exception e) {
            Log.e(TAG, "copy failed: " + e.getMessage());
            return "";
        }
    }
}
