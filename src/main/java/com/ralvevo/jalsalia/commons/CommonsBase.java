/*
 * Empty abstract base type that declares no members for subclasses to inherit.
 */
package com.ralvevo.jalsalia.commons;

public abstract class CommonsBase {
}
