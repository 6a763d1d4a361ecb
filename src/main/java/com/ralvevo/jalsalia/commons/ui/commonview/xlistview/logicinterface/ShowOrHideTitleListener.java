package com.ralvevo.jalsalia.commons.ui.commonview.xlistview.logicinterface;

/**
 * Asked to show the title bar when the list is pulled down and to hide it when pushed up.
 */
public interface ShowOrHideTitleListener {
    void showTitle();

    void hideTitle();
}
