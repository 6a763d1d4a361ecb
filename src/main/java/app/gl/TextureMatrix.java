/*
 * Builds a new texture transform by multiplying the given matrix with a crop transform that
 * translates, rotates about z by points.distance degrees, then scales, correcting the crop by the
 * input matrix's own stretch; the input array is left unchanged.
 */
package app.gl;

import android.graphics.PointF;
import android.opengl.Matrix;

import androidx.annotation.NonNull;

import app.render.PointPair;

public class TextureMatrix {

    @NonNull
    public static float[] buildMatrix(@NonNull float[] mTextureMatrix, @NonNull PointPair points) {
        // A zero first element is treated as a swapped-axis matrix, so the stretch is read from
        // element 4 and the correction moves from the x values to the y values.
        int transpose = (mTextureMatrix[0] == 0f) ? 1 : 0;
        float wScale = 1f / (transpose == 1 ? Math.abs(mTextureMatrix[4]) : Math.abs(mTextureMatrix[0]));

        float scaleX = transpose == 1 ? points.start.x : points.start.x * wScale;
        float scaleY = transpose == 1 ? points.start.y * wScale : points.start.y;

        // Maps end from the 0..1 range into -1..1 clip space, with Y flipped; for example end.x
        // 0.75 with wScale 2 gives (1.5 - 1) * 2 = 1.
        float transX = transpose == 1 ? points.end.x * 2f - 1f : (points.end.x * 2f - 1f) * wScale;
        float transY = transpose == 1 ? (1f - points.end.y * 2f) * wScale : 1f - points.end.y * 2f;

        float earlierCropping[] = new float[16];
        Matrix.setIdentityM(earlierCropping, 0);
        Matrix.translateM(earlierCropping, 0, transX, transY, /* z= */0f);
        Matrix.rotateM(earlierCropping, 0, points.distance, 0f, 0f, 1f);
        Matrix.scaleM(earlierCropping, 0, scaleX, scaleY, 1f);
        float[] mTmpMatrix = new float[16];
        // The crop sits on the right, so texture coordinates pass through it before
        // mTextureMatrix.
        Matrix.multiplyMM(mTmpMatrix, 0, mTextureMatrix, 0, earlierCropping, 0);
        mTextureMatrix = mTmpMatrix;
        return mTextureMatrix;
    }
}
