/*
 * Loads video thumbnails off the UI thread and shows them in ImageViews, caching each result as a
 * BitmapDrawable keyed by the numeric file id. loadThumbnail checks the cache first. On a miss it
 * shows a failure placeholder, then runs generateThumbnail on a thread pool and posts
 * applyThumbnail back to the UI thread. The view tag written in loadThumbnail is the shared state
 * that lets applyThumbnail skip a view that has since been rebound to another file.
 */
package com.synerel.vosapp.commons.logic.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Size;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;

import com.ralvevo.jalsalia.commons.VipCrashReport;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.VideoUtil;
import com.ralvevo.jalsalia.commons.utils.bitmap.BitmapUtils;
import com.synerel.sdk.utils_lib.thread.ThreadHelper;
import app.util.NamedThreadFactory;
import com.synerel.vosapp.commons.logic.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalVideoThumbnailLoader {

    private final Context context;
    /**
     * The pool has one thread per available processor, and its threads are created at maximum
     * priority through the named thread factory.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors(), new NamedThreadFactory(Thread.MAX_PRIORITY, "FrescoIoBoundExecutor", true));
    /**
     * 缩略图缓存，以fileId为key，按KB计算大小
     */
    private final LruCache<Integer, BitmapDrawable> thumbnailCache;


    public LocalVideoThumbnailLoader(Context context) {
        this.context = context;
        this.thumbnailCache = new LruCache<Integer, BitmapDrawable>(calculateCacheSize()) {
            @Override
            protected int sizeOf(@NonNull Integer key, @NonNull BitmapDrawable value) {
                // The size is reported in kilobytes to match the limit from calculateCacheSize,
                // which is also in KB; integer division counts a bitmap under 1024 bytes as 0.
                return BitmapUtils.getBitmapSize(value.getBitmap()) / 1024;
            }
        };
    }

    private int calculateCacheSize() {
        Runtime runtime = Runtime.getRuntime();
        final long maxMemory = runtime.maxMemory();
        // Used memory is totalMemory minus freeMemory, so this is a sixth of the heap still
        // available; e.g. max 256 MB, total 64 MB, free 16 MB gives 208 MB headroom, 36350634
        // bytes, returned as 35498 KB.
        final long targetMemory = (maxMemory - runtime.totalMemory() + runtime.freeMemory()) / 6;
        return (int) (targetMemory / 1024);
    }

    private void applyThumbnail(Bitmap bitmap, ImageView view, VideoUtil.FileInfo fileId, ThumbnailLoadCallback callback) {
        if (bitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(view.getResources(), bitmap);
            // The cache is filled even when the view has moved on, so a later request for this
            // file is served without reloading.
            thumbnailCache.put(fileId.fileId, drawable);

            Object tag = view.getTag(R.id.album_local_image_load_tag);

            MyLog.error(LocalVideoThumbnailLoader.class, " tag:  " + tag + " ori: " + fileId.fileId);

            // A differing Integer tag means the view was rebound to another file after this load
            // began; setting the image would show the wrong thumbnail, so neither the view nor the
            // callback is touched. A missing or non-Integer tag does not block.
            if (tag instanceof Integer && (Integer) tag != fileId.fileId) {
                return;
            }
            view.setImageDrawable(drawable);
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            // A null bitmap (null file info or a failed load) leaves the placeholder in place and
            // reports failure.
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    private void loadThumbnailInBackground(VideoUtil.FileInfo fileId, int width, int height, ImageView view, ThumbnailLoadCallback callback) {
        Bitmap bitmap = generateThumbnail(fileId, width, height);

        // This runs on a pool thread, so the view update is posted to the UI thread.
        ThreadHelper.runOnUiThread(() -> applyThumbnail(bitmap, view, fileId, callback));
    }

    @Nullable
    private Bitmap generateThumbnail(VideoUtil.FileInfo fileId, int width, int height) {
        if (fileId == null) {
            return null;
        }

        Bitmap bitmap = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                // The requested size is rescaled to the video's aspect ratio using the larger
                // factor, so both target sides are covered; e.g. target 100x100 for a 400x200
                // video gives ratios 0.25 and 0.5, so 200x100 is requested. Unknown dimensions
                // keep the size as passed.
                if (fileId.width > 0 && fileId.height > 0) {
                    float ratio = Math.max(1.0f * width / fileId.width, 1.0f * height / fileId.height);

                    width = (int) (fileId.width * ratio);
                    height = (int) (fileId.height * ratio);
                }
                bitmap = context.getContentResolver().loadThumbnail(fileId.fileUri, new Size(width, height),
                        null);
            } else {

                // Before Q the legacy API is used with the numeric id and MINI_KIND, so width and
                // height are ignored.
                bitmap = MediaStore.Video.Thumbnails.getThumbnail(
                        context.getContentResolver(), fileId.fileId,
                        MediaStore.Video.Thumbnails.MINI_KIND, null
                );
            }
        } catch (Throwable t) {
            // Any Throwable is caught and reported, so the method returns null instead of throwing
            // into the pool thread.
            t.printStackTrace();
            VipCrashReport.postCatchedException(new Throwable("LocalImageThumbnailLoader： ", t));
        }
        return bitmap;
    }

    public void loadThumbnail(ImageView view, VideoUtil.FileInfo fileInfo, int width, int height, ThumbnailLoadCallback callback) {
        if (view == null || fileInfo == null) {
            return;
        }
        BitmapDrawable drawable = thumbnailCache.get(fileInfo.fileId);
        // The tag is set before the cache check or background launch, so a pending load for the
        // view's previous file sees a mismatch and is dropped.
        view.setTag(R.id.album_local_image_load_tag, fileInfo.fileId);
        if (drawable != null) {
            view.setImageDrawable(drawable);
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            // The placeholder shows during loading and stays if the load fails.
            view.setImageResource(R.drawable.album_loadfaild);
            executor.execute(() -> loadThumbnailInBackground(fileInfo, width, height, view, callback));
        }
    }


}
