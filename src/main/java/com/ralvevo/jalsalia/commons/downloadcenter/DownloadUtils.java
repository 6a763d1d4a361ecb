/*
 * Maps a url to two files: a temporary one in cache/download, named by the MD5 of the url, and a
 * destination in a chosen or default directory. Both methods return null for an empty url, and
 * each call creates missing directories first.
 */
package com.ralvevo.jalsalia.commons.downloadcenter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.utils.MD5;

import java.io.File;

/**
 * 下载文件的位置：下载中的临时文件在缓存目录，完成后移到保存目录
 */
public class DownloadUtils {

    private static File downloadDir(Context context) {
        // The default directory sits under internal files, not cache, so finished downloads are
        // not removed when the system clears the cache.
        File dir = new File(context.getFilesDir(), "download");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 同一url总是同一个临时文件，便于续点下载
     */
    public static File getDownloadTempFile(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "download");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, MD5.md5String(url) + ".tmp");
    }

    /**
     * saveDirPath为空时保存到应用的download目录；文件名取url的最后一段
     */
    public static File getDownloadDestFile(Context context, String url, String saveDirPath) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File dir = TextUtils.isEmpty(saveDirPath) ? downloadDir(context) : new File(saveDirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // For a url ending in .../files/app.apk the name is app.apk. With no path segment, the MD5
        // of the url is used instead. Two urls with the same last segment map to the same
        // destination file.
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = MD5.md5String(url);
        }
        return new File(dir, name);
    }
}
