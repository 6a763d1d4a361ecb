/*
 * Carries no data, so receivers can tell it apart only by its class.
 */
package com.synerel.vosapp.commons.logic.event;

/**
 * Description :滑动到顶部
 */
public class GoToTopEvent {

    public GoToTopEvent() {

    }

}
