/*
 * Abstract hook that hands a caught Throwable to whatever reporting a subclass provides.
 */
package com.ralvevo.jalsalia.commons.utils.proxy;

public abstract class CrashReportProxy {
    public abstract void postCatchedException(Throwable e);
}
