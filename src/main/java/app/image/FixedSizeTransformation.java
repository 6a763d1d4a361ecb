/*
 * Ignores the requested size and always returns the one Size built from the constructor's width
 * and height.
 */
package app.image;

import android.util.Size;

public class FixedSizeTransformation implements Transformation2 {
    private final Size size;

    public FixedSizeTransformation(int width, int height) {
        this.size = new Size(width, height);
    }

    @Override
    public Size transform(Size request) {
        return this.size;
    }
}
