/*
 * Draws up to nine bitmaps onto one square canvas as a collage. composeGrid fills a size-by-size
 * ARGB bitmap with the background colour and scales every non-null input to a cell-by-cell square.
 * It places each square by the length of the array: two side by side, three as one over two, four
 * as a two-by-two grid, five to eight as mixed rows of two and three, and nine as a three-by-three
 * grid. The caller chooses size, cell and padding so that the cells fit.
 */
package app.imagegrid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

public class GridImageComposer implements ImageComposer {

    @Override
    public Bitmap composeGrid(int size, int cell, int padding, int backgroundColor, Bitmap[] bitmaps) {
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);
        // A background value of 0 is replaced with white, so a fully transparent background cannot
        // be requested.
        canvas.drawColor(backgroundColor == 0 ? Color.WHITE : backgroundColor);

        // Layout depends on the array length, not on the number of non-null entries, so a null
        // entry leaves its slot empty instead of shifting later images.
        int count = bitmaps.length;
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = bitmaps[i];
            if (bitmap == null)
                continue;

            bitmap = Bitmap.createScaledBitmap(bitmap, cell, cell, true);

            // For a count of 1 or more than 9 no branch below matches, so every image is drawn at
            // the top-left corner.
            float x = 0, y = 0;

            if (count == 2) {
                x = padding + i * (padding + cell);
                y = (size - cell) / 2f;
            } else if (count == 3) {
                if (i == 0) {
                    x = (size - cell) / 2f;
                    y = padding;
                } else {
                    x = padding + (i - 1) * (padding + cell);
                    y = padding + cell + padding;
                }
            }else if (count == 4) {
                // Example with size 300, cell 140 and padding 6: indices 0 to 3 land at (6,6),
                // (152,6), (6,152) and (152,152).
                x = padding + (i % 2) * (padding + cell);
                y = i < 2 ? padding : padding * 2 + cell;
            } else if (count == 5) {
                if (i == 0) {
                    x = (size - cell * 2 - padding) / 2f;
                    y = x;
                } else if (i == 1) {
                    x = (size + padding) / 2f;
                    y = (size - cell * 2 - padding) / 2f;
                } else if (i <= 1) {
                    x = 0;
                    y = 0;
                } else {
                    x = padding + (i - 2) * (padding + cell);
                    y = (size + padding) / 2f;
                }
            } else if (count == 6) {
                // Two rows of three centred vertically: with size 300, cell 96 and padding 6, the
                // top row sits at y 51 and the bottom row at y 153, one cell plus padding lower.
                x = padding + (i % 3) * (padding + cell);
                if (i < 3) {
                    y = (size - cell * 2 - padding) / 2f;
                } else {
                    y = (size+padding)/2f;
                }
            } else if (count == 7) {
                if (i == 0) {
                    x = (size - cell) / 2f;
                    y = padding;
                } else {
                    if (i < 4) {
                        x = padding + (i - 1) * (padding + cell);
                        y = padding * 2 + cell;
                    } else {
                        x = padding + (i - 4) * (padding + cell);
                        y = padding*2 + 2 * cell + padding;
                    }
                }
            } else if (count == 8) {
                if (i == 0) {
                    x = (size - cell * 2 - padding) / 2f;
                    y = padding;
                } else if (i == 1) {
                    x = (size + padding) / 2f;
                    y = padding;
                } else {
                    // Indices 2 to 4 form the second row and 5 to 7 the third, each three across
                    // from the left padding.
                    if (i < 5) {
                        x = padding + (i - 2) * (padding + cell);
                        y = padding * 2 + cell;
                    } else {
                        x = padding + (i - 5) * (padding + cell);
                        y = padding*2 + 2 * cell + padding;
                    }
                }
            } else if (count == 9) {
                x = padding + (i % 3) * (padding + cell);
                if (i < 3) {
                    y = padding;
                } else if (i < 6) {
                    y = padding + cell + padding;
                } else {
                    y = padding + 2 * cell + 2 * padding;
                }
            }

            // 拼图
            canvas.drawBitmap(bitmap, x, y, null);
        }

        return result;
    }

}
