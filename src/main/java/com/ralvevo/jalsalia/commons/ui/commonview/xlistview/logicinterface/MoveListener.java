package com.ralvevo.jalsalia.commons.ui.commonview.xlistview.logicinterface;

/**
 * Told on every finger move over the list.
 */
public interface MoveListener {
    void move();
}
