package com.synerel.vosapp.commons.logic.video;

import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;

import com.ralvevo.jalsalia.commons.utils.bitmap.BitmapUtils;

class LocalImageThumbnailLoader$1 extends LruCache<Integer, BitmapDrawable> {
    LocalImageThumbnailLoader this$0;

    LocalImageThumbnailLoader$1(LocalImageThumbnailLoader loader, int maxSize) {
        super(maxSize);
    }

    /**
     * Weighs each entry in kilobytes, so the cache's maxSize is a KB count; a bitmap under 1024
     * bytes weighs 0.
     */
    @Override
    protected int sizeOf(@NonNull Integer key, @NonNull BitmapDrawable value) {
        return BitmapUtils.getBitmapSize(value.getBitmap()) / 1024;
    }
}
