package com.synerel.vcsp.image.impl;

import android.graphics.Bitmap;

/**
 * Result of an image load.
 */
public interface VCSPImageLoaderCallback {

    void onSuccess(CallbackData data);

    void onFailure();

    /**
     * The loaded image; width and height are 0 without a bitmap.
     */
    class CallbackData {
        private final Bitmap bitmap;

        public CallbackData(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public int getWidth() {
            return bitmap == null ? 0 : bitmap.getWidth();
        }

        public int getHeight() {
            return bitmap == null ? 0 : bitmap.getHeight();
        }
    }
}
