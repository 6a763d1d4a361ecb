/*
 * Declares an empty abstract base class with no fields or methods.
 */
package com.cytetor.common;

public abstract class CommonBase {

}
