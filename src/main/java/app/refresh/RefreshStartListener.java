/*
 * Callback given the ContentView whose refresh is starting.
 */
package app.refresh;

import androidx.annotation.NonNull;

import app.refresh.layout.ContentView;

public interface RefreshStartListener {

    void onRefreshStart(@NonNull ContentView refreshLayout);
}
