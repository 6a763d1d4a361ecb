/*
 * Base class that gives subclasses a concurrent parameter map, which starts as null.
 */
package app.util;

import java.util.concurrent.ConcurrentHashMap;

public abstract class ParamsHolder {
	protected ConcurrentHashMap<String, Object> params = null;
}
