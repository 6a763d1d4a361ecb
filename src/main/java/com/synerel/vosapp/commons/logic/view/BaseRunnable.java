/*
 * Declares an empty, package-private abstract Runnable base that adds no members of its own.
 */
package com.synerel.vosapp.commons.logic.view;

abstract class BaseRunnable implements Runnable{
}
