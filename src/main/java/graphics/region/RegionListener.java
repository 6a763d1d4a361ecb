/*
 * Receives updates when a rectangular region or a single point changes.
 */
package graphics.region;

import android.graphics.RectF;

public interface RegionListener {

    void onRegionChanged(RectF relativeRegion);

    void onPointChanged(float x, float y);
}
