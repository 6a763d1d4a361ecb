/*
 * Base for Glide transformations that work on a Bitmap. transform checks the requested size,
 * replaces the Integer.MIN_VALUE sentinel with the bitmap's own width or height, and passes the
 * bitmap, the bitmap pool and the final size to the subclass's transformBitmap. When the subclass
 * returns the same bitmap, the input resource is returned as is; otherwise the new bitmap is
 * passed with the pool to e_2.c. copyDensity lets subclasses give a new bitmap the source's
 * density.
 */
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.r_2;
import com.bumptech.glide.load.resource.bitmap.e_2;

import load.Transformation2;

import util.ObjectUtils;

/**
 * Base class for transformations that work on the Bitmap inside a resource.
 */
public abstract class BitmapTransformation implements Transformation2 {

    public BitmapTransformation() {
    }

    @Override
    public final r_2 transform(Context context, r_2 resource, int outputWidth, int outputHeight) {
        // Each size must be positive or the Integer.MIN_VALUE sentinel; anything else throws
        // before the pool or the bitmap is touched.
        if (!ObjectUtils.isValidDimensions(outputWidth, outputHeight)) {
            throw new IllegalArgumentException("Cannot apply transformation on width: " + outputWidth
                    + " or height: " + outputHeight
                    + " less than or equal to zero and not Target.SIZE_ORIGINAL");
        }

        com.bumptech.glide.load.engine.bitmap_recycle.d bitmapPool = com.bumptech.glide.c.e(context).h();

        Bitmap toTransform = (Bitmap) resource.get();

        // Integer.MIN_VALUE stands for the original size of the bitmap
        int width = (outputWidth == Integer.MIN_VALUE) ? toTransform.getWidth() : outputWidth;
        int height = (outputHeight == Integer.MIN_VALUE) ? toTransform.getHeight() : outputHeight;

        // Subclasses always receive the application context, not the context passed by the caller.
        Bitmap transformed = transformBitmap(context.getApplicationContext(), bitmapPool, toTransform, width, height);

        final r_2 result;
        // Returning the input bitmap from transformBitmap keeps the original resource instead of
        // creating a new one.
        if (toTransform.equals(transformed)) {
            result = resource;
        } else {
            result = e_2.c(transformed, bitmapPool);
        }

        return result;
    }

    protected abstract Bitmap transformBitmap(Context context, com.bumptech.glide.load.engine.bitmap_recycle.d bitmapPool, Bitmap toTransform, int outWidth, int outHeight);

    /**
     * Without this, a bitmap taken from the pool keeps its own density and may be scaled
     * differently from the source when drawn.
     */
    void copyDensity(Bitmap source, Bitmap target) {
        target.setDensity(source.getDensity());
    }
}
