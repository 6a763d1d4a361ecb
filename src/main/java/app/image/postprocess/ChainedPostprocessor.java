/*
 * Combines an optional Fresco postprocessor and an optional BitmapProcessor observer into one
 * postprocessor. When the postprocessor is present, it supplies both the cache key and the
 * processed bitmap. The observer then never runs, because only the base class's copying path calls
 * process(Bitmap). With only an observer, the cache key wraps the observer's key. The base class
 * copies the bitmap and hands the copy to process(Bitmap), which passes it to the observer.
 */
package app.image.postprocess;

import android.graphics.Bitmap;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.Postprocessor;

import app.image.BitmapProcessor;

/**
 * 自定义的后处理逻辑，将预处理和后处理合为一个后处理
 */
public class ChainedPostprocessor extends BasePostprocessor {

    private Postprocessor postprocessor;

    private BitmapProcessor observer;

    public ChainedPostprocessor(Postprocessor postprocessor, BitmapProcessor observer) {
        this.postprocessor = postprocessor;
        this.observer = observer;
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        if (postprocessor != null) {
            return postprocessor.getPostprocessorCacheKey();
        }
        if (observer != null) {
            // Wrapping the observer's key gives Fresco a distinct cache entry for each observer
            // key, so differently processed results are not mixed up.
            return new SimpleCacheKey(observer.getPostprocessorCacheKey());
        }
        return super.getPostprocessorCacheKey();
    }

    @Override
    public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
        if (postprocessor != null) {
            return postprocessor.process(sourceBitmap, bitmapFactory);
        }
        return super.process(sourceBitmap, bitmapFactory);
    }

    @Override
    public void process(Bitmap bitmap) {
        // The base call runs first, so the observer sees the bitmap after any base-class handling.
        super.process(bitmap);
        if (observer != null) {
            observer.process(bitmap);
        }
    }
}
