package app.imagegrid;

import android.graphics.Bitmap;

/**
 * Draws a set of bitmaps into one square bitmap of size x size pixels; each tile is cell x cell,
 * with padding pixels between tiles and around them.
 */
public interface ImageComposer {
    Bitmap composeGrid(int size, int cell, int padding, int backgroundColor, Bitmap[] bitmaps);
}
