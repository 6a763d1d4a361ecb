/*
 * Renderer contract: init, seek by microseconds, draw with matrix and rotation, release.
 */
package app.render;

import androidx.annotation.NonNull;

public interface FrameRenderer {

    void seekTo(long timeUs);

    void init();

    void draw(@NonNull float[] stMatrix, int rotateDeg);

    void release();

}
