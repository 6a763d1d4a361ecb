/*
 * Redraws the source through a color matrix with zero saturation into a pooled bitmap of the same
 * size, giving a grayscale copy. The requested output size is ignored. With no parameters, every
 * instance is equal to every other and shares one hash code and one disk cache key.
 */
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import load.Charsets;

import java.security.MessageDigest;

public class GrayscaleTransformation extends BitmapTransformation {

    public GrayscaleTransformation() {
    }

    @Override
    protected Bitmap transformBitmap(Context context, com.bumptech.glide.load.engine.bitmap_recycle.d pool,
                                     Bitmap toTransform, int outWidth, int outHeight) {
        // Falls back to ARGB_8888 when the source reports no config, since the pool needs one.
        Bitmap.Config config =
                toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap bitmap = pool.get(toTransform.getWidth(), toTransform.getHeight(), config);

        copyDensity(toTransform, bitmap);
        Canvas canvas = new Canvas(bitmap);
        ColorMatrix saturation = new ColorMatrix();
        // A saturation of 0 turns each pixel into a gray of matching brightness and leaves alpha
        // untouched.
        saturation.setSaturation(0f);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(saturation));
        canvas.drawBitmap(toTransform, 0, 0, paint);

        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        // Equality depends only on the type, since the transformation has no settings.
        return o instanceof GrayscaleTransformation;
    }

    @Override
    public int hashCode() {
        return -1580689316;
    }

    @Override
    public String toString() {
        return "GrayscaleTransformation()";
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key string is fixed, so every instance writes the same cache key.
        String radiusData = "jp.wasabeef.glide.transformations.GrayscaleTransformation.1";
        messageDigest.update(radiusData.getBytes(Charsets.CHARSET));
    }
}
