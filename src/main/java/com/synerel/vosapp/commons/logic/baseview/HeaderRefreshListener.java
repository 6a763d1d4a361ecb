/*
 * Single-method callback for reacting when a header refresh happens.
 */
package com.synerel.vosapp.commons.logic.baseview;

public interface HeaderRefreshListener {
    void onHeaderRefresh();
}
