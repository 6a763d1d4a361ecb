// Stand-in for PhotoView's OnViewTapListener (com.github.chrisbanes:PhotoView is not served here):
// a single tap on the view, at x, y in view pixels.
package com.github.chrisbanes.photoview;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
