/*
 * Lets components control a refresh layout by setting its header and footer, changing its state
 * and offset, and resetting it. The setters return the kernel for chaining, and animateOffsetTo
 * returns a ValueAnimator.
 */
package app.refresh.layout;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshComponent;
import com.scwang.smart.refresh.layout.constant.RefreshState;

public interface RefreshKernel {

    @NonNull
    ContentView getRefreshContent();

    RefreshKernel setRefreshFooter(@NonNull RefreshComponent refresh);

    RefreshKernel setRefreshHeader(@NonNull RefreshComponent refresh, int height);

    RefreshKernel setRefreshState(@NonNull RefreshState state);

    ValueAnimator animateOffsetTo(int offset);

    RefreshKernel setRefreshOffset(int offset, boolean preventInvertOffset);

    RefreshKernel resetState();
}
