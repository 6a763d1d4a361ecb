/*
 * Resolves a local file name from the given name or the URL's last path segment, then either views
 * a cached copy at once or downloads it on a worker thread. The download writes a temporary
 * ".part" file and renames it into place, and its result is posted back to the main looper. There
 * the file is viewed, or a toast reports the failure. view picks the MIME type from the file's
 * extension and starts a view intent.
 */
package com.synerel.vosapp.supplychain.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.ralvevo.jalsalia.commons.utils.FileHelper;
import com.ralvevo.jalsalia.commons.utils.MyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens a chat attachment: the file is fetched into the download folder once (kept under its own
 * name), then handed to an app that views its type.
 */
public abstract class FileOpener {

    public static void openFile(final Context context, final String fileName, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String name = TextUtils.isEmpty(fileName) ? url.substring(url.lastIndexOf('/') + 1) : fileName;
        // Keeps only the last path segment, so a name like "x/y/report.pdf" becomes "report.pdf"
        // and the file lands directly in the download directory.
        name = new File(name).getName();
        final File file = new File(StoragePathUtils.getDownloadDir(), name);
        // A zero-length file counts as not downloaded and is fetched again.
        if (file.exists() && file.length() > 0) {
            view(context, file);
            return;
        }
        // The toast and the view intent are issued through this handler, on the main thread rather
        // than the worker.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean ok = download(url, file);
            handler.post(() -> {
                if (ok) {
                    view(context, file);
                } else {
                    Toast.makeText(context, "附件下载失败", Toast.LENGTH_SHORT).show();
                }
            });
        }, "file-opener").start();
    }

    private static boolean download(String url, File target) {
        // Bytes go to the ".part" file first, so the target name only ever exists for a complete
        // download and the cache check in openFile never opens a truncated file.
        File part = new File(target.getPath() + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            // Any status other than 200 is a failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            // The rename's outcome is the download's result.
            return part.renameTo(target);
        } catch (Exception e) {
            MyLog.error(FileOpener.class, e);
            // Removes whatever partial file the failed attempt left behind.
            part.delete();
            return false;
        }
    }

    private static void view(Context context, File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension == null ? "" : extension.toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileHelper.getFileUri(context, file), type == null ? "*/*" : type);
        // NEW_TASK lets this start from a non-activity context; the read grant lets the receiving
        // app open the URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
