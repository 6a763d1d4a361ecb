/*
 * Declares an empty abstract helper type that has no members or behavior.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.consecutivescroller;

public abstract class ConsecutiveScrollerHelper {
}
