/*
 * Post-processes a bitmap and supplies a cache key for that processing.
 */
package app.image;

import android.graphics.Bitmap;

/**
 * Bitmap 后处理
 */

public interface BitmapProcessor {
    void process(Bitmap bitmap);

    String getPostprocessorCacheKey();
}
