/*
 * Fetches the file at each intent's URL, either through the system DownloadManager or over a plain
 * HttpURLConnection when the download provider is disabled or its state cannot be read.
 * onHandleIntent picks the path with isDownloadProviderEnabled. Both paths first delete any file
 * named after the URL's last segment in the directory StoragePathUtils.getDownloadDir() returns.
 * The manager path enqueues a request and polls its row until it stops; the HTTP path copies the
 * body in 1 KB chunks. Each path reuses one broadcast intent, overwriting its status and progress
 * extras before every send.
 */
package com.synerel.vosapp.supplychain.download;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.synerel.vosapp.supplychain.utils.StoragePathUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs each download on the IntentService worker thread, one intent at a time, and reports through
 * local broadcasts with action "com.synerel.vosapp.BROADCAST" that carry the URL, UPDATE_VERSION,
 * STATUS and, while running, progress.
 */
public class DownloadService extends IntentService {

    public DownloadService() {
        // The name passed to super names the IntentService worker thread.
        super(DownloadService.class.getSimpleName());
    }

    /**
     * start DownloadManager
     */
    private void downloadViaManager(String downloadUrl, float updateVersionCode, boolean isShowNotification) {
        DownloadManager downloadmanager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(downloadUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        String localPath = StoragePathUtils.getDownloadDir();
        // The name is everything after the last slash, e.g. "a/b/vos.apk" gives "vos.apk"; a query
        // string stays in the name, and a URL with no slash uses the whole string.
        String apkName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);

        File file = new File(localPath + File.separator + apkName);
        // The result of delete is not checked.
        if (file.exists()) {
            file.delete();
        }

        try {
            // This setter throws IllegalStateException when the external files directory cannot be
            // found or created; the exception is only printed, and the request is then enqueued
            // without an explicit destination.
            request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, apkName);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }

        // SHOW_NOTIFICATION defaults to true in onHandleIntent, so only an explicit false hides
        // the system notification.
        if (isShowNotification) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        } else {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        }

        request.setAllowedOverRoaming(false);
        long downloadId = downloadmanager.enqueue(request);

        // One intent object serves every broadcast, so a progress extra set while RUNNING is still
        // present in later PAUSED, SUCCESSFUL or FAILED broadcasts.
        boolean isDownLoading = true;
        Intent broadCastIntent = new Intent("com.synerel.vosapp.BROADCAST");
        broadCastIntent.putExtra("com.synerel.vosapp.URL", downloadUrl);
        broadCastIntent.putExtra("UPDATE_VERSION", updateVersionCode);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);

        // Poll the download until it pauses, succeeds or fails
        while (isDownLoading) {
            // There is no wait between queries, so PENDING and RUNNING broadcasts go out as fast
            // as the cursor can be read. PAUSED ends the loop just like the final states, which
            // frees the worker thread for the next intent.
            try {
                Cursor cursor = downloadmanager.query(query);
                // A null cursor leaves isDownLoading true, so the loop simply queries again.
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
                        broadCastIntent.putExtra("com.synerel.vosapp.STATUS", status);
                        cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                        switch(status) {
                            case DownloadManager.STATUS_PENDING:
                                localBroadcastManager.sendBroadcast(broadCastIntent);
                                break;
                            case DownloadManager.STATUS_RUNNING: {
                                int totalSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                int downloadedSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                if (totalSize > 0) {
                                    // Progress is a whole percent, e.g. 3,000,000 of 12,000,000
                                    // bytes gives 25. While the total is unknown, no new value is
                                    // written and the previous extra stays.
                                    broadCastIntent.putExtra("progress", (int) ((float) downloadedSize / totalSize * 100.0F));
                                }
                                localBroadcastManager.sendBroadcast(broadCastIntent);
                                break;
                            }
                            case DownloadManager.STATUS_PAUSED:
                                localBroadcastManager.sendBroadcast(broadCastIntent);
                                isDownLoading = false;
                                break;
                            case DownloadManager.STATUS_SUCCESSFUL:
                                localBroadcastManager.sendBroadcast(broadCastIntent);
                                isDownLoading = false;
                                break;
                            case DownloadManager.STATUS_FAILED:
                                localBroadcastManager.sendBroadcast(broadCastIntent);
                                isDownLoading = false;
                                break;
                        }
                    } else {
                        // No row: the download was cancelled or removed.
                        isDownLoading = false;
                    }
                }

                if (cursor != null)
                    cursor.close();
            } catch (Exception e) {
                // Any exception, such as a missing column, ends polling without sending a
                // broadcast.
                isDownLoading = false;
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false when the system download provider is disabled or its state cannot be read
     */
    public boolean isDownloadProviderEnabled(Context context) {
        try {
            // This is the package of the system download provider. getApplicationEnabledSetting
            // throws when the package is absent, and the catch turns that into false. DEFAULT and
            // ENABLED states count as enabled.
            int state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            System.out.println(PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER);
            System.out.println(PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
            System.out.println(PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED);
            return !(state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER ||
                    state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ||
                    state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Simulation DownloadManager
     */
    private void downloadViaHttp(String downloadUrl, float versionCode) {
        try {
            URL url = new URL(downloadUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // The 5000 ms limit applies to connecting only.
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            Intent broadCastIntent = new Intent("com.synerel.vosapp.BROADCAST");
            broadCastIntent.putExtra("com.synerel.vosapp.URL", downloadUrl);
            broadCastIntent.putExtra("UPDATE_VERSION", versionCode);
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
            // Only status 200 starts the copy. Any other code sends one FAILED broadcast without
            // touching the file.
            if (connection.getResponseCode() == 200) {
                // When the length is -1 (unknown), no progress extra is added and each chunk
                // broadcasts RUNNING alone.
                int length = connection.getContentLength();
                InputStream inputStream = connection.getInputStream();
                String localPath = StoragePathUtils.getDownloadDir();
                String apkName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
                File file = new File(localPath + File.separator + apkName);
                if (file.exists()) {
                    file.delete();
                }
                FileOutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    int total = 0;
                    while((len = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                        total += len;
                        // total counts bytes read, e.g. 524,288 of 2,097,152 bytes gives 25.
                        if (length > 0) {
                            int current = (int) (((float)total / length) * 100);
                            broadCastIntent.putExtra("progress", current);
                        }
                        broadCastIntent.putExtra("com.synerel.vosapp.STATUS", DownloadManager.STATUS_RUNNING);
                        // A broadcast follows every read, so a 2 MB body read in full 1 KB chunks
                        // sends about 2,048 RUNNING broadcasts.
                        localBroadcastManager.sendBroadcast(broadCastIntent);
                    }

                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    // A failed read or write removes the partial file and rethrows, so the outer
                    // catch sends FAILED. The finally block still releases the streams and the
                    // connection.
                    file.delete();
                    throw e;
                } finally {
                    closeQuietly(outputStream);
                    closeQuietly(inputStream);
                    connection.disconnect();
                }
                // SUCCESSFUL is sent only after the finally block, once the whole body has been
                // written and closed.
                broadCastIntent.putExtra("com.synerel.vosapp.STATUS", DownloadManager.STATUS_SUCCESSFUL);
                localBroadcastManager.sendBroadcast(broadCastIntent);
            } else {
                broadCastIntent.putExtra("com.synerel.vosapp.STATUS", DownloadManager.STATUS_FAILED);
                localBroadcastManager.sendBroadcast(broadCastIntent);
            }
        } catch (IOException e) {
            // An I/O failure is logged and a FAILED broadcast is sent.
            e.printStackTrace();
            // A fresh intent is built because the one from the try block is out of scope here. It
            // carries no progress extra.
            Intent failedIntent = new Intent("com.synerel.vosapp.BROADCAST");
            failedIntent.putExtra("com.synerel.vosapp.URL", downloadUrl);
            failedIntent.putExtra("UPDATE_VERSION", versionCode);
            failedIntent.putExtra("com.synerel.vosapp.STATUS", DownloadManager.STATUS_FAILED);
            LocalBroadcastManager.getInstance(this).sendBroadcast(failedIntent);
        }
    }

    /**
     * Null-tolerant close that swallows IOException, so a close error in a finally block cannot
     * replace the exception already being thrown.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The URL comes from the intent's data URI, not from an extra.
        String downloadUrl = intent.getDataString();
        boolean isShowNotification = intent.getBooleanExtra("SHOW_NOTIFICATION", true);
        // The version defaults to -1 and is only echoed back in every broadcast.
        float versionCode = intent.getFloatExtra("UPDATE_VERSION", -1);
        if (isDownloadProviderEnabled(this)) {
            downloadViaManager(downloadUrl, versionCode, isShowNotification);
        } else {
            downloadViaHttp(downloadUrl, versionCode);
        }
    }
}
