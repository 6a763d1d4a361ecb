/*
 * Fetches a file by HTTP GET on the IntentService worker thread and saves it in the app's external
 * downloads directory. Progress and outcome are reported through local broadcasts. onHandleIntent
 * takes the URL from the intent data and passes it, with the version extra, to download. download
 * reuses one Intent for every broadcast, so the URL, version and latest status always travel
 * together. Status 2 with a progress value follows each chunk, 8 follows a fully written file, and
 * 16 follows a non-200 response or an I/O error; UpgradeDialog listens for these.
 */
package com.synerel.vosapp.supplychain.update;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.synerel.vosapp.supplychain.utils.StoragePathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends IntentService {
    public DownloadService() {
        super("DownloadService");
    }

    private void download(String urlString, float version) {
        Intent intent = new Intent("com.synerel.vosapp.BROADCAST");
        intent.putExtra("com.synerel.vosapp.URL", urlString);
        intent.putExtra("UPDATE_VERSION", version);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        try {
            HttpURLConnection conn = (HttpURLConnection) (new URL(urlString)).openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() == 200) {
                int fileLength = conn.getContentLength();
                String path = StoragePathUtils.getDownloadDir();
                // The local file name is the text after the last '/', e.g. ".../app/v2.apk"
                // becomes "v2.apk". UpgradeDialog.installApk derives the same name, so both must
                // keep the same rule. Any existing file with that name is deleted first.
                File apkFile = new File(path + File.separator + urlString.substring(urlString.lastIndexOf("/") + 1));
                if (apkFile.exists()) {
                    apkFile.delete();
                }

                try (InputStream is = conn.getInputStream();
                     FileOutputStream fos = new FileOutputStream(apkFile)) {
                    int len;
                    byte[] buffer = new byte[1024];
                    // downloaded size in bytes
                    int downloaded = 0;

                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        downloaded += len;
                        // The percentage is computed in float and then truncated, e.g. 512 of 2048
                        // bytes gives 25. fileLength comes from the response's Content-Length.
                        int progress = (int)((float)downloaded / (float)fileLength * 100.0F);
                        intent.putExtra("progress", progress);
                        intent.putExtra("com.synerel.vosapp.STATUS", 2);
                        localBroadcastManager.sendBroadcast(intent);
                    }

                    fos.flush();
                }
                // This is sent only after try-with-resources has closed both streams, so the
                // receiver sees a finished file.
                intent.putExtra("com.synerel.vosapp.STATUS", 8);
                localBroadcastManager.sendBroadcast(intent);
            } else {
                intent.putExtra("com.synerel.vosapp.STATUS", 16);
                localBroadcastManager.sendBroadcast(intent);
            }
        } catch (IOException e) {
            e.printStackTrace();
            intent.putExtra("com.synerel.vosapp.STATUS", 16);
            localBroadcastManager.sendBroadcast(intent);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String urlString = intent.getDataString();
        intent.getBooleanExtra("SHOW_NOTIFICATION", true);
        // -1.0 is returned when no version extra is present. UpgradeDialog.startDownload sets only
        // the data URI, so its downloads get this default.
        float updateVersion = intent.getFloatExtra("UPDATE_VERSION", -1.0F);
        this.download(urlString, updateVersion);
    }
}
