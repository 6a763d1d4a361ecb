/*
 * Callback given the ContentView whose refresh has ended.
 */
package app.refresh;

import androidx.annotation.NonNull;

import app.refresh.layout.ContentView;

public interface RefreshEndListener {

    void onRefreshEnd(@NonNull ContentView refreshLayout);
}
