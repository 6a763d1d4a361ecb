/*
 * Shows video thumbnails in ImageViews and keeps decoded drawables in an LRU cache keyed by fileId
 * and sized in kilobytes. loadThumbnail serves a cache hit at once. On a miss it shows a
 * placeholder, decodes on a background pool, then posts the bitmap to onThumbnailDecoded, which
 * caches it. The bitmap is set on the view only if the view's tag still holds the same fileId.
 * loadThumbnail writes that tag before any decode starts, which lets recycled list views drop
 * stale results.
 */
package com.synerel.vosapp.commons.logic.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Process;
import android.provider.MediaStore;
import android.util.Size;
import android.widget.ImageView;

import androidx.collection.LruCache;

import com.ralvevo.jalsalia.commons.VipCrashReport;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.VideoUtil;
import com.ralvevo.jalsalia.commons.utils.bitmap.BitmapUtils;
import com.synerel.vosapp.commons.logic.R;
import concurrent.TaskExecutor;
import pushutil.PriorityThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalImageThumbnailLoader {

    private Context context;
    /**
     * Capacity and entry sizes are both in KB (see calcCacheSize and sizeOf), so a bitmap under
     * 1024 bytes counts as zero.
     */
    private LruCache<Integer, BitmapDrawable> thumbnailCache;
    // 专门用于解码视频缩略图的线程池
    private final ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors(), new PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND, "FrescoIoBoundExecutor", true));

    public LocalImageThumbnailLoader(Context context) {
        this.context = context;
        thumbnailCache = new LruCache<Integer, BitmapDrawable>(calcCacheSize()) {

            protected int sizeOf(Integer key, BitmapDrawable value) {
                return bitmapSizeKb(key, value);
            }

            private int bitmapSizeKb(Integer key, BitmapDrawable value) {
                return BitmapUtils.getBitmapSize(value.getBitmap()) / 1024;
            }
        };

    }

    /**
     * The budget is one sixth of the heap still obtainable, in KB. With maxMemory 256 MB and 64 MB
     * in use, 192 MB / 6 = 32 MB, which returns 32768. It is computed once, when the cache is
     * built.
     */
    private int calcCacheSize() {

        Runtime info = Runtime.getRuntime();
        long freeSize = info.freeMemory();
        long totalSize = info.totalMemory();
        long usedSize = totalSize - freeSize;
        long maxSize = info.maxMemory();
        long availableSize = maxSize - usedSize;
        return (int) (availableSize / 6 / 1024);
    }

    private void onThumbnailDecoded(Bitmap thumb, ImageView ivItem, VideoUtil.FileInfo fileInfo, ThumbnailLoadCallback callback) {
        if (thumb != null) {
            BitmapDrawable drawable = new BitmapDrawable(ivItem.getResources(), thumb);
            thumbnailCache.put(fileInfo.fileId, drawable);

            Object tag = ivItem.getTag(R.id.album_local_image_load_tag);
            String tagString = String.valueOf(tag);
            int fileId = fileInfo.fileId;
            MyLog.error(LocalImageThumbnailLoader.class," tag:  "+tagString +" ori: "+ fileId);
            // The cache write above happens even when the view was recycled, so the next request
            // for this fileId hits the cache; in that case neither callback method runs.
            if (tag instanceof Integer && (Integer) tag != fileInfo.fileId) {

                // tag与fileinfo的fileid不符合, item已被复用，无需设置。
                return;
            }
            ivItem.setImageDrawable(drawable);
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            // A null bitmap comes from a caught throwable, a null fileInfo or an empty provider
            // result; it reports failure and leaves the placeholder showing.
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    private void loadThumbnailAsync(VideoUtil.FileInfo fileInfo, int thumbWidth, int thumbHeight, ImageView ivItem, ThumbnailLoadCallback callback) {

        // Runs on a pool thread and blocks until decoding ends; only the view work is posted
        // through TaskExecutor.postToMain.
        Bitmap thumb = decodeThumbnail(fileInfo, thumbWidth, thumbHeight);

        TaskExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                onThumbnailDecoded(thumb, ivItem, fileInfo, callback);
            }
        });
    }

    private Bitmap decodeThumbnail(VideoUtil.FileInfo fileInfo, int thumbWidth, int thumbHeight) {
        Bitmap thumb = null;
        if (fileInfo == null) {
            return thumb;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // 按原始宽高比缩放，使结果至少覆盖目标尺寸
                if (fileInfo.width > 0 && fileInfo.height > 0) {
                    // Example: a 100x100 target and a 400x200 video give scales 0.25 and 0.5; the
                    // larger wins, so 200x100 is requested. When either stored dimension is 0 or
                    // less, the target size passes unchanged.
                    float scale = Math.max(1.0f * thumbWidth / fileInfo.width, 1.0f * thumbHeight / fileInfo.height);
                    thumbWidth = (int) (fileInfo.width * scale);
                    thumbHeight = (int) (fileInfo.height * scale);
                }
                thumb = context.getContentResolver().loadThumbnail(fileInfo.fileUri,
                        new Size(thumbWidth, thumbHeight), null);

            } else {
                // Below Android Q the requested size is ignored; the MINI_KIND thumbnail is looked
                // up by fileId rather than by URI.
                thumb = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(),
                        fileInfo.fileId, MediaStore.Images.Thumbnails.MINI_KIND, null);
            }
        } catch (Throwable e) {
            // Every Throwable, errors included, is caught and reported, so a failing file yields
            // null instead of ending the pool thread's task abruptly.
            e.printStackTrace();
            VipCrashReport.postCatchedException(new Throwable("LocalImageThumbnailLoader\uff1a ", e));
        }
        return thumb;
    }

    /**
     * Touches the view directly, so call it on the main thread; a null view or fileInfo returns
     * without calling the callback.
     */
    public void loadThumbnail(ImageView ivItem, VideoUtil.FileInfo fileInfo, int thumbWidth, int thumbHeight, ThumbnailLoadCallback callback) {
        if (ivItem == null || fileInfo == null) {
            return;
        }

        BitmapDrawable drawable = thumbnailCache.get(fileInfo.fileId);
        // The tag is set before the branch, so any older decode still in flight for this view sees
        // a different id and is discarded.
        ivItem.setTag(R.id.album_local_image_load_tag, fileInfo.fileId);
        if (drawable != null) {
            ivItem.setImageDrawable(drawable);
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            // Placeholder shown while decoding; it stays if decoding fails.
            ivItem.setImageResource(R.drawable.album_loadfaild);
            executor.execute(() -> loadThumbnailAsync(fileInfo, thumbWidth, thumbHeight, ivItem, callback));
        }
    }
}
