/*
 * An empty abstract class with no members, fields or behavior.
 */
package com.synerel.vosapp.utils;

public abstract class AbstractUtils {

}
