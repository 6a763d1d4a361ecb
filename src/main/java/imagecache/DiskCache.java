/*
 * Opens a size-capped DiskLruCache in a bitmap_cache subfolder once, in the constructor, and
 * exposes it through a public field for callers to read and write entries; getCacheDirectory picks
 * the base folder and getAvailableSpace decides whether the cache is opened at all.
 */
package imagecache;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

import com.bumptech.glide.disklrucache.DiskLruCache;

/**
 * Bitmap disk cache limited to maxSize, kept in the external cache directory when storage is
 * mounted and that directory is available, and in the internal one otherwise.
 */
public class DiskCache {

    /**
     * Stays null when usable space is not above maxSize or opening throws, so callers must check
     * it before use.
     */
    public DiskLruCache diskCache;

    /**
     * Byte limit passed to open: 50 × 1024 × 1024 = 52,428,800.
     */
    private long maxSize = 50 * 1024 * 1024;

    private String cacheDirName = "bitmap_cache";

    public DiskCache(Context context) {
        File cacheDir = getCacheDirectory(context);
        try {
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            if (getAvailableSpace(cacheDir) > maxSize) {
                diskCache = DiskLruCache.open(cacheDir, 1, 1, maxSize);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private File getCacheDirectory(Context context) {
        String cachePath;
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            File externalCacheDir = context.getExternalCacheDir();
            cachePath = externalCacheDir != null
                    ? externalCacheDir.getPath() : context.getCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + cacheDirName);
    }

    private long getAvailableSpace(File dir) {
        return dir.getUsableSpace();

    }


}
