/*
 * Resolves app-specific directory paths through the shared context held by CommonsConfig.
 */
package com.synerel.vosapp.supplychain.utils;

import android.os.Environment;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;

import java.io.File;

public abstract class StoragePathUtils {
    public static String getDownloadDir() {
        File file = CommonsConfig.getInstance().getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when shared storage is unavailable; that case becomes
        // an empty string here.
        return file == null ? "" : file.getAbsolutePath();
    }

    public static String getFilesDirPath() {
        return CommonsConfig.getInstance().getContext().getFilesDir().getAbsolutePath();
    }
}
