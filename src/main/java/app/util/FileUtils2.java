package app.util;

import android.text.TextUtils;

import java.io.File;

/**
 * File checks for cached downloads.
 */
public abstract class FileUtils2 {

    /**
     * A path is valid when it names an existing, non-empty file.
     */
    public static boolean isFileValid(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }
}
