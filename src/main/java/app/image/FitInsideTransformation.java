/*
 * Shrinks a size to fit inside a maximum width and height while keeping its aspect ratio, then
 * rounds each side down to an even number; a size already inside the box is returned as is, odd
 * sides included.
 */
package app.image;

import android.util.Size;

public class FitInsideTransformation implements Transformation2 {
    private final int maxWidth;
    private final int maxHeight;

    public FitInsideTransformation(int width, int height) {
        this.maxWidth = width;
        this.maxHeight = height;
    }

    /**
     * The height limit is Integer.MAX_VALUE here, so only the width limit can trigger a resize.
     */
    public FitInsideTransformation(int width) {
        this.maxWidth = width;
        this.maxHeight = Integer.MAX_VALUE;
    }

    @Override
    public Size transform(Size size) {
        if (size.getWidth() <= this.maxWidth && size.getHeight() <= this.maxHeight) {
            return size;
        } else {
            float widthRatio = (float) size.getWidth() / this.maxWidth;
            float heightRatio = (float) size.getHeight() / this.maxHeight;
            float aspectRatio = (float) size.getWidth() / size.getHeight();
            int width;
            int height;
            // The side that overshoots its limit by the larger ratio is set to its limit and the
            // other follows the aspect ratio, truncated by the int cast; 3000x2000 in a 999x1000
            // box pins the width, giving 999x666 and then 998x666 after even rounding.
            if (heightRatio >= widthRatio) {
                height = this.maxHeight;
                width = (int) (height * aspectRatio);
            } else {
                width = this.maxWidth;
                height = (int) (width / aspectRatio);
            }

            // 宽高取偶数
            return new Size(width % 2 != 0 ? width - 1 : width, height % 2 != 0 ? height - 1 : height);
        }
    }
}
