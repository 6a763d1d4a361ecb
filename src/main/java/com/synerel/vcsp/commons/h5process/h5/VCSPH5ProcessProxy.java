/*
 * Applies received main-process data and fills outgoing data for transport.
 */
package com.synerel.vcsp.commons.h5process.h5;

public abstract class VCSPH5ProcessProxy<T> {

    public abstract boolean syncMainProcessData(T data);

    public abstract T copyData(T data);
}
