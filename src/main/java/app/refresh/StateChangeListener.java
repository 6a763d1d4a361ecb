/*
 * Reports a ContentView moving from one RefreshState to another. RestrictTo makes lint flag calls
 * from outside the library group or from non-subclasses.
 */
package app.refresh;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import app.refresh.layout.ContentView;

import com.scwang.smart.refresh.layout.constant.RefreshState;

public interface StateChangeListener {

    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onStateChanged(@NonNull ContentView layout, @NonNull RefreshState oldState, @NonNull RefreshState newState);

}
