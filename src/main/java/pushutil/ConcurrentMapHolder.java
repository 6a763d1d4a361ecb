/*
 * Abstract base that gives subclasses a protected ConcurrentHashMap field, null until a subclass
 * assigns it.
 */
package pushutil;

import java.util.concurrent.ConcurrentHashMap;

public abstract class ConcurrentMapHolder {

    protected ConcurrentHashMap map = null;

}
