/*
 * Static helpers for the app's file storage: writing and reading byte arrays and UTF-8 text,
 * copying and recursively deleting files, formatting sizes and file names, and resolving
 * directories under the cache, internal files and external files roots. The cache, inner, external
 * and file-provider helpers build <root>/vop/<name>, create it when missing and return it even if
 * creation failed. Their get...Name partners append a file name without creating the file. Many
 * helpers catch errors, print them and return null or false instead of throwing, while copyFileTo
 * passes IOException to the caller. Helpers without a Context parameter take one from
 * CommonsConfig, which must therefore be set up first.
 */
package com.ralvevo.jalsalia.commons.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.utils.io.VipIOUtil;
import com.ralvevo.jalsalia.commons.utils.log.VLog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class FileHelper {
    /**
     * Passed to FileProvider.getUriForFile, so it must match the authority of a FileProvider
     * registered for the app; otherwise that call throws and getFileUri returns null.
     */
    public static final String AUTHORITY = "vop.fileprovider";
    /**
     * Built once when the class is initialised, so CommonsConfig must already hold the app before
     * any member of FileHelper is first touched, or class initialisation fails.
     */
    private static final String BASE_DATA_DIR = "/data/" + CommonsConfig.getInstance().getApp().getPackageName() + "/download";
    private static final String DATA_DATA_DIR = BASE_DATA_DIR;
    private static final File DATADIRECTORY = Environment.getDataDirectory();
    private static final String ENCODING = "UTF-8";
    /**
     * Same value as the "vop" subfolder literal that the cache, inner, external and file-provider
     * directory helpers build their paths under.
     */
    public static final String PROVIDER_DIR = "vop";

    /**
     * Writes buf to filePath/fileName, creating missing parent directories and truncating any
     * existing file. Exceptions are logged through VLog.ex and swallowed, so the caller cannot
     * tell a failed write from a good one. Errors are rethrown after both streams are closed.
     */
    public static void byte2File(byte[] buf, String filePath, String fileName) {
        OutputStream bos = null;
        FileOutputStream fos = null;
        try {
            try {
                File dir = new File(filePath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Joined with File.separator, so a filePath that already ends in a separator
                // yields a doubled separator, which File normalises.
                File file = new File(filePath + File.separator + fileName);
                fos = new FileOutputStream(file);
                bos = new BufferedOutputStream(fos);
                bos.write(buf);
                // Closing the buffered stream flushes it and closes fos underneath; the later
                // fos.close is then a repeat close on the same stream.
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                VLog.ex(e);
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
            }
        } catch (Throwable t) {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            throw t;
        }
    }

    /**
     * Delegates with a 1024-byte buffer; see the three-argument overload for the directory and
     * failure rules.
     */
    public static boolean copyFileTo(File src, File dest) throws IOException {
        return copyFileTo(src, dest, 1024);
    }

    /**
     * Deletes f depth-first: a file directly, a directory only after all its entries have been
     * deleted recursively, since File.delete fails on a non-empty directory. The results of delete
     * are ignored, and f must be non-null; deleteAll adds that null guard.
     */
    public static void delete(File f) {
        if (f.isFile()) {
            MyLog.debug(FileHelper.class, "delete file path :" + f.getAbsoluteFile());
            f.delete();
            return;
        }
        if (f.isDirectory()) {
            File[] delFiles = f.listFiles();
            // listFiles returns null on an I/O error or missing permission; in that case, as with
            // an empty directory, the directory itself is deleted straight away.
            if (delFiles == null || delFiles.length == 0) {
                MyLog.debug(FileHelper.class, "delete file path :" + f.getAbsoluteFile());
                f.delete();
                return;
            }
            for (int i = 0; i < delFiles.length; i++) {
                delete(delFiles[i]);
            }
            MyLog.debug(FileHelper.class, "delete file path :" + f.getAbsoluteFile());
            f.delete();
        }
    }

    public static void deleteAll(File file) {
        if (file != null) {
            delete(file);
        }
    }

    /**
     * Recursive delete that stops at the first child it cannot remove and returns false, leaving
     * any siblings already deleted gone. It also returns false when list() fails. A plain file or
     * missing path goes straight to dir.delete().
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children == null) {
                return false;
            }
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Missing paths are skipped quietly; existing ones go through the recursive delete, so a
     * directory path removes the whole tree.
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            delete(file);
        }
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks. Returns null if the file cannot be
     * opened or read, and an empty array for an empty file.
     */
    public static byte[] file2Byte(File f) {
        FileInputStream in = null;
        ByteArrayOutputStream out = null;
        byte[] data = null;
        try {
            in = new FileInputStream(f);
            out = new ByteArrayOutputStream();
            byte[] temp = new byte[1024];
            int size;
            while (true) {
                size = in.read(temp);
                if (size == -1) {
                    break;
                }
                out.write(temp, 0, size);
            }
            // Only reached after read returned -1, so data stays null on any read failure.
            data = out.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Returns <cacheDir>/download, creating the cache directory, its parent and the download
     * folder as needed. It returns null if getCacheDir gives null or something throws, but it
     * still returns the path when mkdirs fails.
     */
    public static File getApkFilePath(Context context) {
        File apkPath = null;
        try {
            File apkDir = context.getCacheDir();
            if (apkDir != null) {
                if (apkDir.getParentFile() != null && !apkDir.getParentFile().exists()) {
                    apkDir.getParentFile().mkdirs();
                }
                if (!apkDir.exists()) {
                    apkDir.mkdirs();
                }
                // File(parent, child) treats the leading slash as part of the child name, so the
                // result is <cacheDir>/download, not a root path.
                apkPath = new File(apkDir, "/download");
                if (!apkPath.exists()) {
                    apkPath.mkdirs();
                }
            }
        } catch (Exception e) {
            MyLog.error(FileHelper.class, e);
        }
        return apkPath;
    }

    public static File getAqueryCacheDir(Context ctx) {
        return getAqueryCacheDir(ctx, false);
    }

    /**
     * Returns <cacheDir>/aquery and creates it only when create is true; the same File is returned
     * whether or not mkdirs succeeded.
     */
    public static File getAqueryCacheDir(Context ctx, boolean create) {
        File cacheDir = new File(ctx.getCacheDir(), "aquery");
        if (!cacheDir.exists() && create) {
            cacheDir.mkdirs();
            return cacheDir;
        }
        return cacheDir;
    }

    /**
     * Returns <cacheDir>/vop/<fileName>, creating it if missing and then running the chmod helper
     * on it and its parent; null only if an exception escapes.
     */
    public static File getCacheFileDir(Context context, String fileName) {
        try {
            File cacheDir = context.getCacheDir();
            File dir = new File(cacheDir, "vop" + File.separator + fileName);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            setFileReadable(dir);
            return dir;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Resolves fileName inside the cache directory from getCacheFileDir without creating the file.
     * setFileReadable runs on that path as well, and if the file is not there yet the chmod fails
     * and is ignored.
     */
    public static File getCacheFileName(Context context, String filePath, String fileName) {
        try {
            File dir = getCacheFileDir(context, filePath);
            if (dir == null) {
                return null;
            }
            File file = new File(dir, fileName);
            setFileReadable(file);
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same layout as getCacheFileDir but rooted at the app's external files directory from
     * CommonsConfig's context, and without the chmod step.
     */
    public static File getExternalFileDir(String fileName) {
        try {
            File externalDir = CommonsConfig.getInstance().getContext().getExternalFilesDir(null);
            File dir = new File(externalDir, "vop" + File.separator + fileName);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static File getExternalFileName(Context context, String filePath, String fileName) {
        try {
            File dir = getExternalFileDir(filePath);
            if (dir == null) {
                return null;
            }
            return new File(dir, fileName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the text after the last '.' character: "photo.jpg" gives "jpg". With no dot,
     * lastIndexOf gives -1 and +1 makes the start 0, so "README" comes back whole. Blank input
     * gives "".
     */
    public static String getFileFormat(String fileName) {
        if (StringHelper.isBlank(fileName)) {
            return "";
        }
        return fileName.substring(fileName.lastIndexOf(46) + 1);
    }

    /**
     * Formats a byte count with up to two decimals as K below 1024 KB, otherwise as M. For
     * example, 1536 gives 1.5 and returns "1.5K", while 3145728 gives 3072 KB, then 3, and returns
     * "3M". Zero or negative returns "0" with no unit.
     */
    public static String getFileFormatSize(long fileSize) {
        if (fileSize <= 0) {
            return "0";
        }
        NumberFormat df = new DecimalFormat("##.##");
        float temp = ((float) fileSize) / 1024.0f;
        if (temp >= 1024.0f) {
            return df.format(temp / 1024.0f) + "M";
        }
        return df.format(temp) + "K";
    }

    /**
     * Always reports kilobytes with up to two decimals, with no zero guard: 1536 gives "1.5K", 0
     * gives "0K" and a negative size gives a negative value.
     */
    public static String getFileKB(long fileSize) {
        DecimalFormat df = new DecimalFormat("##.##");
        return df.format(((float) fileSize) / 1024.0f) + "K";
    }

    /**
     * Returns the part after the last separator: "/a/b/c.txt" gives "c.txt". With no separator,
     * the index -1 + 1 = 0 returns the whole string, and blank input gives "".
     */
    public static String getFileName(String filePath) {
        if (StringHelper.isBlank(filePath)) {
            return "";
        }
        return filePath.substring(filePath.lastIndexOf(File.separator) + 1);
    }

    /**
     * Builds <root>/vop/<fileName>, where root is the external files directory or the internal
     * files directory when none is available, as chosen by getVipSDCardDirectory.
     */
    public static File getFileProviderDir(String fileName) {
        try {
            File sdCardDir = getVipSDCardDirectory(CommonsConfig.getInstance().getContext());
            File dir = new File(sdCardDir, "vop" + File.separator + fileName);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static File getFileProviderName(Context context, String filePath, String fileName) {
        try {
            File dir = getFileProviderDir(filePath);
            if (dir == null) {
                return null;
            }
            return new File(dir, fileName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns 0 for a directory, -1 for a missing path and the byte length otherwise. The
     * directory check comes first, and a missing path is not a directory, so it reaches the -1
     * branch.
     */
    public static long getFileSize(String filePath) {
        File file = new File(filePath);
        if (file.isDirectory()) {
            return 0L;
        }
        if (!file.exists()) {
            return -1L;
        }
        return file.length();
    }

    /**
     * Maps file to a content URI through AUTHORITY. FileProvider throws IllegalArgumentException
     * for files outside its configured paths, and this method turns that into a null return.
     */
    public static Uri getFileUri(Context context, File file) {
        Uri fileUri = null;
        try {
            fileUri = FileProvider.getUriForFile(context, AUTHORITY, file);
            return fileUri;
        } catch (Exception e) {
            e.printStackTrace();
            return fileUri;
        }
    }

    /**
     * Builds <filesDir>/vop/<fileName> in internal storage, creates it if missing and runs the
     * chmod helper on it and its parent.
     */
    public static File getInnerFileDir(String fileName) {
        try {
            File filesDir = CommonsConfig.getInstance().getContext().getFilesDir();
            File dir = new File(filesDir, "vop" + File.separator + fileName);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            setFileReadable(dir);
            return dir;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static File getInnerFileName(Context context, String filePath, String fileName) {
        try {
            File dir = getInnerFileDir(filePath);
            if (dir == null) {
                return null;
            }
            return new File(dir, fileName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns <external root>/<packageName> only while external storage reports MEDIA_MOUNTED and
     * the folder exists or can be created; null in every other case.
     */
    public static File getLocalDirectory() {
        if (isSDCardAvaiable()) {
            File f = new File(getSDCardDirectory(), CommonsConfig.getInstance().getApp().getPackageName());
            if (f.exists() || f.mkdirs()) {
                return f;
            }
            return null;
        }
        return null;
    }

    /**
     * Url values starting with a separator are taken as absolute local paths and returned
     * unchanged. Any other url is stored under cacheRootDir using the name MD5.md5sum gives for
     * it. A null argument or a missing cacheRootDir gives null, even for the absolute-path case.
     */
    public static File getMd5CacheFile(File cacheRootDir, String url) {
        if (url == null || cacheRootDir == null || !cacheRootDir.exists()) {
            return null;
        }
        try {
            if (url.startsWith(File.separator)) {
                return new File(url);
            }
            String fileName = MD5.md5sum(url);
            return new File(cacheRootDir, fileName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static long getSDCardAvailableStorageSize() {
        if (isSDCardAvaiable()) {
            File pathFile = getSDCardDirectory();
            if (pathFile == null) {
                return 0L;
            }
            StatFs stats = new StatFs(pathFile.getPath());
            // The widening cast comes before the multiply so large volumes do not overflow int:
            // 4096-byte blocks times 1,000,000 available blocks is 4,096,000,000, above
            // Integer.MAX_VALUE.
            return (long) stats.getBlockSize() * stats.getAvailableBlocks();
        }
        return 0L;
    }

    /**
     * Returns null when storage is not mounted, so callers must null-check; the mounted check
     * repeats the one in getLocalDirectory.
     */
    private static File getSDCardDirectory() {
        if (isSDCardAvaiable()) {
            return getVipSDCardDirectory(CommonsConfig.getInstance().getContext());
        }
        return null;
    }

    /**
     * A non-empty name resolves inside the package folder from getLocalDirectory, while null or ""
     * returns that folder itself; null when that folder is unavailable.
     */
    public static File getSDCardFile(String fileName) {
        File localDir = getLocalDirectory();
        if (localDir != null) {
            if (!TextUtils.isEmpty(fileName)) {
                return new File(localDir, fileName);
            }
            return localDir;
        }
        return null;
    }

    /**
     * No null check: getVipSDCardDirectory falls back to internal storage, so a path is returned
     * whenever the context is available.
     */
    public static String getSdCardDir() {
        return getVipSDCardDirectory(CommonsConfig.getInstance().getContext()).getPath();
    }

    /**
     * Returns <external Pictures dir>/<fileName> when storage is mounted. mkdir creates only that
     * last level, and the method returns null when it cannot be created or storage is not mounted.
     */
    public static File getSearchTempDir(Context context, String fileName) {
        try {
            boolean isSdcardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
            if (isSdcardExist) {
                File tempPath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                File tempFile = new File(tempPath, fileName);
                if (tempFile.exists() || tempFile.mkdir()) {
                    return tempFile;
                }
                return null;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static File getVipDataDirectory(Context context) {
        if (context != null) {
            return context.getFilesDir();
        }
        return null;
    }

    /**
     * getExternalFilesDir returns null when shared storage is unavailable, and then the internal
     * files directory is used instead, so callers get a non-null directory for a non-null context.
     */
    public static File getVipSDCardDirectory(Context context) {
        File file = context.getExternalFilesDir(null);
        if (file == null) {
            return context.getFilesDir();
        }
        return file;
    }

    /**
     * True only for an existing regular entry with at least one byte; null, missing, directory and
     * empty files all give false.
     */
    public static boolean isExists(File file) {
        if (file == null || !file.exists() || file.isDirectory() || file.length() == 0) {
            return false;
        }
        return true;
    }

    public static boolean isSDCardAvaiable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Decodes the bytes from file2Byte as UTF-8. A read failure gives null, and an empty file
     * gives "".
     */
    public static String readFileData(File f) {
        try {
            byte[] data = file2Byte(f);
            if (data != null) {
                return new String(data, "UTF-8");
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Removes only the direct entries of dir through removeFile, never dir itself. Subdirectories
     * that are not empty stay because File.delete fails on them, and every failure, including
     * Errors, is discarded.
     */
    public static void removeDir(File dir) {
        try {
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        if (f.exists()) {
                            removeFile(f);
                        }
                    }
                }
            }
        } catch (Exception | Error e) {
            // failures are ignored
        }
    }

    /**
     * Returns the File.delete result, so false means the entry was missing, was a non-empty
     * directory or could not be removed.
     */
    public static boolean removeFile(File file) {
        if (file != null) {
            MyLog.debug(FileHelper.class, "delete for:" + file.getAbsoluteFile());
            return file.delete();
        }
        return false;
    }

    /**
     * PNG is lossless, so the quality argument 100 has no effect; a null bitmap returns null
     * because no stream is created.
     */
    public static byte[] resBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = null;
        byte[] buff = null;
        if (bitmap != null) {
            out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        if (out != null) {
            buff = out.toByteArray();
        }
        return buff;
    }

    /**
     * Writes bitmap as JPEG at quality 100 to <Pictures temp dir>/<tempPath>/<barcode>,
     * overwriting any existing file. Returns null when the temp directory is unavailable or an
     * IOException occurs.
     */
    public static File saveBitmapToFile(Context context, Bitmap bitmap, String barcode, String tempPath) {
        BufferedOutputStream bos = null;
        File tempFile = getSearchTempDir(context, tempPath);
        if (tempFile == null) {
            return null;
        }
        File f = new File(tempFile, barcode);
        try {
            bos = new BufferedOutputStream(new FileOutputStream(f));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            // Flushed before returning so the buffered bytes reach the file before the caller
            // reads it; the finally block then closes the stream.
            bos.flush();
            return f;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            VipIOUtil.close(bos);
        }
    }

    public static void setFileReadable(File file) {
        if (file != null) {
            try {
                // Runs chmod 755 on the parent directory and on the file itself as separate
                // processes. Every failure is silently ignored; each command is waited for and its
                // process released before moving on.
                runAndRelease("chmod 755 " + file.getParentFile().getAbsolutePath() + "/");
                runAndRelease("chmod 755 " + file.getAbsolutePath());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Blocks the calling thread until the command exits; destroy in finally releases the process
     * even when waitFor is interrupted.
     */
    private static void runAndRelease(String command) throws IOException, InterruptedException {
        Process process = Runtime.getRuntime().exec(command);
        try {
            process.waitFor();
        } finally {
            process.destroy();
        }
    }

    /**
     * Writes data as UTF-8 to fileName in the app's private files directory, since mode 0 is
     * MODE_PRIVATE and replaces any existing content. Returns true once write succeeds, even if
     * the later close fails, and false on any Exception; Errors are rethrown after closing.
     */
    public static boolean writeDataToFile(Context context, String fileName, String data) {
        FileOutputStream fos = null;
        boolean isSucc = false;
        try {
            try {
                fos = context.openFileOutput(fileName, 0);
                fos.write(data.getBytes("UTF-8"));
                isSucc = true;
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception closeError) {
                        closeError.printStackTrace();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception closeError) {
                        closeError.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception closeError) {
                        closeError.printStackTrace();
                    }
                }
            }
            return isSucc;
        } catch (Throwable t) {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            throw t;
        }
    }

    /**
     * Writes data as UTF-8 to file, truncating it first. Returns true after a successful write
     * even when close throws, and false when opening or writing fails. Errors are rethrown after
     * the stream is closed.
     */
    public static boolean writeDataToFile(Context context, File file, String data) {
        FileOutputStream fos = null;
        try {
            try {
                fos = new FileOutputStream(file);
                fos.write(data.getBytes("UTF-8"));
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception closeError) {
                        closeError.printStackTrace();
                        return false;
                    }
                }
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception closeError) {
                        closeError.printStackTrace();
                        return false;
                    }
                }
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception closeError) {
                        closeError.printStackTrace();
                        return false;
                    }
                }
                return false;
            }
        } catch (Throwable t) {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            throw t;
        }
    }

    /**
     * Returns false without touching anything when src or dest is a directory. Otherwise it copies
     * in chunks of bufferSize bytes, creating or truncating dest, and returns true after the final
     * flush. IOException from open, read or write goes to the caller, and both streams are closed
     * in finally, out before in.
     */
    public static boolean copyFileTo(File src, File dest, int bufferSize) throws IOException {
        if (!src.isDirectory() && !dest.isDirectory()) {
            FileOutputStream out = null;
            FileInputStream in = null;
            try {
                in = new FileInputStream(src);
                out = new FileOutputStream(dest);
                byte[] buffer = new byte[bufferSize];
                while (true) {
                    int read = in.read(buffer);
                    if (read != -1) {
                        out.write(buffer, 0, read);
                    } else {
                        out.flush();
                        return true;
                    }
                }
            } finally {
                VipIOUtil.close(out);
                VipIOUtil.close(in);
            }
        }
        return false;
    }
}
