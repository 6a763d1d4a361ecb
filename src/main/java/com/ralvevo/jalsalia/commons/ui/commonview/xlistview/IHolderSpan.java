/*
 * Declares a check by which a view holder asks to span the full width.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.xlistview;

public interface IHolderSpan {

    boolean isSpanFull();
}
