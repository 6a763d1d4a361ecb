/*
 * Abstract base with no members of its own, combining Closeable and Flushable.
 */
package com.alibaba.fastjson;

import java.io.Closeable;
import java.io.Flushable;

public abstract class g implements Closeable, Flushable {
}
