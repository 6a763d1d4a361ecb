/*
 * Contract for the content view inside a refresh layout. It handles touches, gets attached to the
 * kernel along with header and footer views, follows offset changes, reports scrolling and refresh
 * state, and supplies an animator listener for a given footer height.
 */
package app.refresh.layout;

import app.refresh.ScrollListener;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

public interface RefreshContent {

    @NonNull
    View getView();

    @NonNull
    View getFixedView();

    boolean isScrolling();

    boolean isRefreshEnabled();

    void handleTouch(MotionEvent event);

    void attachKernel(RefreshKernel kernel, View headerView, View footerView);

    void setScrollListener(ScrollListener l);

    void onOffsetChanged(int offset, int headerMaxDragHeight, int footerDefinedMaxDragHeight);

    void setLoadMoreEnabled(boolean enable);

    ValueAnimator.AnimatorUpdateListener createAnimatorUpdateListener(int footerHeight);
}
