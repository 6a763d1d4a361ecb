/*
 * Contract with a single boolean query, hasImpl, for callers to check.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.proxy;

public interface IHeatMap {
    boolean hasImpl();
}
