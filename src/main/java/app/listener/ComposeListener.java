package app.listener;

import android.graphics.Bitmap;

/**
 * Told when a grid image starts being composed and handed the finished bitmap.
 */
public interface ComposeListener {
    void onStart();

    void onComplete(Bitmap bitmap);
}
