package app.loader;

import android.content.Context;
import android.graphics.Bitmap;

import app.imagegrid.ImageComposer;
import app.listener.ComposeListener;

/**
 * Builds one grid image (a group avatar) from up to nine bitmaps. Size and gap are in dp; the
 * tiles share the square in one column for a single bitmap, two columns for two to four and three
 * columns for five or more. build() composes on the calling thread and reports to the listener
 * before it returns.
 */
public class ChatTaskLoader {

    private final Context context;
    private ImageComposer composer;
    private int size;
    private int gap;
    private int gapColor;
    private Bitmap[] bitmaps;
    private ComposeListener listener;

    public ChatTaskLoader(Context context) {
        this.context = context;
    }

    public ChatTaskLoader setComposer(ImageComposer composer) {
        this.composer = composer;
        return this;
    }

    public ChatTaskLoader setSize(int sizeDp) {
        this.size = sizeDp;
        return this;
    }

    public ChatTaskLoader setGap(int gapDp) {
        this.gap = gapDp;
        return this;
    }

    public ChatTaskLoader setGapColor(int gapColor) {
        this.gapColor = gapColor;
        return this;
    }

    public ChatTaskLoader setBitmaps(Bitmap... bitmaps) {
        this.bitmaps = bitmaps;
        return this;
    }

    public ChatTaskLoader setListener(ComposeListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Nothing is composed without a composer or bitmaps.
     */
    public void build() {
        if (composer == null || bitmaps == null || bitmaps.length == 0) {
            return;
        }
        if (listener != null) {
            listener.onStart();
        }
        float density = context.getResources().getDisplayMetrics().density;
        int sizePx = Math.round(size * density);
        int gapPx = Math.round(gap * density);
        int count = bitmaps.length;
        int columns = count == 1 ? 1 : (count <= 4 ? 2 : 3);
        int cell = count == 1 ? sizePx : (sizePx - gapPx * (columns + 1)) / columns;
        Bitmap result = composer.composeGrid(sizePx, cell, gapPx, gapColor, bitmaps);
        if (listener != null) {
            listener.onComplete(result);
        }
    }
}
