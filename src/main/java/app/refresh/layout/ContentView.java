/*
 * Exposes the content layout and toggles nested scrolling, returning itself for chaining.
 */
package app.refresh.layout;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

public interface ContentView {

    @NonNull
     ViewGroup getLayout();

    ContentView setEnableNestedScroll(boolean enabled);
}
