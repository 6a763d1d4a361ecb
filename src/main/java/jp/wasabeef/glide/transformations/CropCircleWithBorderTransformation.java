/*
 * Gets a bitmap of the requested output size from a0_2.d using the pool and the source, copies the
 * source density to it, and draws a circular stroke of borderWidth in borderColor centred on it.
 * borderWidth and borderColor together set identity for equals, hashCode and the disk cache key.
 */
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.resource.bitmap.a0_2;

import load.Charsets;

import java.security.MessageDigest;

/**
 * Crop the image into a with border circle shape.
 */
public class CropCircleWithBorderTransformation extends BitmapTransformation {

    private final int borderWidth;
    private final int borderColor;

    public CropCircleWithBorderTransformation(int borderWidth, int borderColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // borderWidth and borderColor are appended as decimal numbers with no separator between
        // them.
        messageDigest.update(("jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation.1"
                + borderWidth + borderColor).getBytes(Charsets.CHARSET));
    }

    @Override
    protected Bitmap transformBitmap(Context context, com.bumptech.glide.load.engine.bitmap_recycle.d pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap bitmap = a0_2.d(pool, toTransform, outWidth, outHeight);
        copyDensity(toTransform, bitmap);

        Paint paint = new Paint();
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        // Anti-aliasing smooths the curved edge of the stroke.
        paint.setAntiAlias(true);

        Canvas canvas = new Canvas(bitmap);
        // The stroke is centred on the circle's path, so taking half the border off the radius
        // keeps it inside the bitmap; for example, 200 by 200 with border 10 gives radius 95, and
        // the stroke spans 90 to 100 from the centre.
        canvas.drawCircle(outWidth / 2f, outHeight / 2f,
                Math.max(outWidth, outHeight) / 2f - borderWidth / 2f, paint);

        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CropCircleWithBorderTransformation) {
            CropCircleWithBorderTransformation other = (CropCircleWithBorderTransformation) o;
            return other.borderWidth == borderWidth && other.borderColor == borderColor;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Example: borderWidth 4 with borderColor -1 gives 882652245 + 400 - 1 + 10 = 882652654.
        return 882652245 + borderWidth * 100 + borderColor + 10;
    }
}
