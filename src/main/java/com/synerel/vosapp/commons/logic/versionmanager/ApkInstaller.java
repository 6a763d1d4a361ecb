/*
 * Copies a downloaded package to a name ending in .apk and opens the system installer on it
 * through a view intent.
 */
package com.synerel.vosapp.commons.logic.versionmanager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralvevo.jalsalia.commons.utils.FileHelper;
import com.ralvevo.jalsalia.commons.utils.MyLog;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public abstract class ApkInstaller {

    public static void installApk(Context context, File file) {
        context.startActivity(buildInstallIntent(context, prepareApkFile(file)));
    }

    public static File prepareApkFile(File apkFile) {
        try {
            // The new name is the text before the first dot plus .apk, in the same folder; for
            // example, update.apk.tmp becomes update.apk.
            String strs[] = apkFile.getName().split("\\.");
            File destFile = new File(apkFile.getParentFile(), strs[0] + ".apk");
            FileUtils.copyFile(apkFile, destFile);
            return destFile;
        } catch (IOException e) {
            MyLog.error(ApkInstaller.class, "copyDownloadApkFile failed.", e);
        }
        // If the copy fails, the error is logged and the original file is installed instead.
        return apkFile;
    }

    public static Intent buildInstallIntent(Context context, File apkFile) {
        FileHelper.setFileReadable(apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // setFlags replaces all flags, so it must come before addFlags or the read grant would be
        // lost; NEW_TASK allows starting from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = FileHelper.getFileUri(context, apkFile);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }
}
