/*
 * Adds to FrameRenderer a call that applies a rotation in degrees and a texture matrix.
 */
package app.render;

import androidx.annotation.NonNull;

public interface TransformRenderer extends FrameRenderer {
    void applyTransform(int rotateDeg, @NonNull float[] texMatrix);
}
