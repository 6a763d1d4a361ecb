/*
 * Declares two no-argument callbacks for load success and failure, plus BitmapHolder, a wrapper
 * whose size getters tolerate a missing bitmap.
 */
package app.image;

import android.graphics.Bitmap;

/**
 * 图片加载结果回调
 */

public interface ImageLoadListener {
    void onSuccess();

    void onFailure();

    class BitmapHolder {
        private Bitmap bitmap;

        public BitmapHolder(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        /**
         * Returns 0 instead of throwing when no bitmap is held; getWidth does the same.
         */
        public int getHeight() {
            if (bitmap != null) {
                return bitmap.getHeight();
            }
            return 0;
        }

        public int getWidth() {
            if (bitmap != null) {
                return bitmap.getWidth();
            }
            return 0;
        }
    }
}
