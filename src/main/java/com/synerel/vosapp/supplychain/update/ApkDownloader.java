/*
 * Each downloadApk call registers its own local receiver for the download broadcast and then
 * starts DownloadService with the URL as intent data. The receiver ignores other URLs. It
 * unregisters itself on the first success, failure or pause, so the page callback fires once.
 * Other statuses leave it registered.
 */
package com.synerel.vosapp.supplychain.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.synerel.vosapp.commons.logic.versionmanager.ApkInstaller;
import com.synerel.vosapp.supplychain.download.DownloadService;
import com.synerel.vosapp.supplychain.utils.StoragePathUtils;
import com.synerel.vosapp.supplychain.web.AbstractWebView;

import java.io.File;

/**
 * The web page's "download" action: DownloadService fetches the package into the download folder,
 * the page's callback gets the outcome, and a finished package is handed to the installer.
 */
public abstract class ApkDownloader {

    public static void downloadApk(final AbstractWebView webView, final String callbackName, final String url) {
        final Context context = webView.getContext().getApplicationContext();
        // A null or empty URL fails at once, before any receiver or service is started.
        if (TextUtils.isEmpty(url)) {
            webView.callJs(callbackName, false, "");
            return;
        }
        final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Downloads can overlap, so each receiver reacts only to broadcasts carrying its
                // own URL.
                if (!url.equals(intent.getStringExtra("com.synerel.vosapp.URL"))) {
                    return;
                }
                // Gives -1 when the extra is missing; -1 matches no DownloadManager status, so the
                // broadcast is ignored.
                int status = intent.getIntExtra("com.synerel.vosapp.STATUS", -1);
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    broadcastManager.unregisterReceiver(this);
                    webView.callJs(callbackName, true, "{}");
                    // The file name is the last path segment of the URL, so a URL ending in
                    // /pkg/app.apk gives app.apk in the download folder.
                    File apk = new File(StoragePathUtils.getDownloadDir(), url.substring(url.lastIndexOf('/') + 1));
                    if (apk.exists()) {
                        ApkInstaller.installApk(context, apk);
                    }
                } else if (status == DownloadManager.STATUS_FAILED || status == DownloadManager.STATUS_PAUSED) {
                    // A paused download is reported to the page as a failure.
                    broadcastManager.unregisterReceiver(this);
                    webView.callJs(callbackName, false, "");
                }
            }
        };
        // Registered before the service starts, so no early status broadcast is missed.
        broadcastManager.registerReceiver(receiver, new IntentFilter("com.synerel.vosapp.BROADCAST"));
        Intent intent = new Intent(context, DownloadService.class);
        intent.setData(Uri.parse(url));
        context.startService(intent);
    }
}
