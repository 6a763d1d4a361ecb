/*
 * Holds a start point, an end point and a distance; the constructor stores the distance as given
 * rather than computing it from the two points.
 */
package app.render;

import android.graphics.PointF;

import androidx.annotation.NonNull;

public class PointPair {

    @NonNull
    public final PointF start;
    @NonNull
    public final PointF end;
    public final float distance;

    public PointPair(@NonNull PointF start, @NonNull PointF end, float distance) {
        this.start = start;
        this.end = end;
        this.distance = distance;
    }
}
