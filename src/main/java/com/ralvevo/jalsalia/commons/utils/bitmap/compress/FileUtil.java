/*
 * Tells whether a path names an existing file; a null or empty path counts as missing.
 */
package com.ralvevo.jalsalia.commons.utils.bitmap.compress;

import android.text.TextUtils;

import java.io.File;

/**
 * 压缩图片时用到的文件判断
 */
public class FileUtil {

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
