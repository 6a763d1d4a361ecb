/*
 * A single listener that combines RefreshListener and StateChangeListener and adds header and
 * footer callbacks for moving, release, start, finish and footer state changes. One object can
 * therefore follow a layout's whole refresh cycle.
 */
package app.refresh;

import app.refresh.layout.LoadMoreHandler;
import app.refresh.layout.RefreshHandler;

public interface RefreshEventListener extends RefreshListener, StateChangeListener {

    void onHeaderMoving(LoadMoreHandler layout, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight);

    void onHeaderReleased(LoadMoreHandler layout, int headerHeight, int extendHeight);

    void onHeaderStart(LoadMoreHandler layout, int headerHeight, int extendHeight);

    void onHeaderFinish(LoadMoreHandler layout, boolean success);

    void onFooterMoving(RefreshHandler layout, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight);

    void onFooterStart(RefreshHandler layout, int footerHeight, int extendHeight);

    void onFooterFinish(RefreshHandler layout, boolean success);

    /**
     * The states here are plain ints, unlike the RefreshState values passed to onStateChanged.
     */
    void onFooterStateChange(RefreshHandler layout, int oldState, int newState);

}
