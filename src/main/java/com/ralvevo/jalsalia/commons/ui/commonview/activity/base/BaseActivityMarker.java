/*
 * Empty abstract class with no fields or methods; it adds no behavior of its own.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.activity.base;

public abstract class BaseActivityMarker {
}
