/*
 * Declares an empty abstract base class with no fields or methods.
 */
package com.ralvevo.jalsalia.commons.utils;

public abstract class BaseUtils
{
  
}
