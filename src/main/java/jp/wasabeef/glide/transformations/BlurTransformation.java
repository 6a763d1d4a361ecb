/*
 * Blurs an image by drawing it into a bitmap shrunk by the sampling factor, then blurring that
 * bitmap with RenderScriptBlur, or with JavaBlur when RenderScript throws. The requested output
 * size is ignored: the result is the source size divided by sampling. radius and sampling together
 * set identity for equals, hashCode, toString and the disk cache key.
 */
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.renderscript.RSRuntimeException;

import blur.JavaBlur;
import blur.RenderScriptBlur;

import load.Charsets;

import java.security.MessageDigest;

/**
 * Blurs a downsampled copy of the bitmap.
 */
public class BlurTransformation extends BitmapTransformation {

    private final int radius;
    private final int sampling;

    public BlurTransformation(int radius) {
        // A sampling of 1 keeps the source size, so only the blur is applied.
        this(radius, 1);
    }

    public BlurTransformation(int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The digits are joined without a separator; for example, radius 25 with sampling 1
        // appends "251".
        String radiusData = "jp.wasabeef.glide.transformations.BlurTransformation.1" + radius + sampling;
        messageDigest.update(radiusData.getBytes(Charsets.CHARSET));
    }

    @Override
    protected Bitmap transformBitmap(Context context, com.bumptech.glide.load.engine.bitmap_recycle.d pool, Bitmap toTransform, int outWidth, int outHeight) {

        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Integer division rounds down: a 1000 by 750 source with sampling 4 gives 250 by 187.
        // sampling must be at least 1, since 0 throws ArithmeticException here.
        int scaledWidth = width / sampling;
        int scaledHeight = height / sampling;

        Bitmap bitmap = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);

        copyDensity(toTransform, bitmap);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling makes the full-size source, drawn at 0,0, fill the
        // smaller bitmap; the filter flag smooths the downscale.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);

        Bitmap transformedBitmap;
        try {
            transformedBitmap = RenderScriptBlur.blur(context, bitmap, radius);
        } catch (RSRuntimeException e) {
            transformedBitmap = JavaBlur.blur(bitmap, radius, true);
        }
        return transformedBitmap;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof BlurTransformation) {
            BlurTransformation other = (BlurTransformation) o;
            return other.radius == radius && other.sampling == sampling;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Example: radius 25 and sampling 1 give 737513610 + 25000 + 10 = 737538620.
        return 737513610 + radius * 1000 + sampling * 10;
    }

    @Override
    public String toString() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
