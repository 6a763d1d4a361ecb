package app.refresh.layout;

import androidx.annotation.RestrictTo;

public interface LoadMoreHandler extends RefreshComponent {
    /**
     * Lint flags calls from outside the library group or subclasses.
     */
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    boolean setNoMoreData(boolean noMoreData);
}
