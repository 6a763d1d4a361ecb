/*
 * Abstract hook that VCSPMainProcessTransportService instantiates and delegates its transport
 * calls to.
 */
package com.synerel.vcsp.commons.h5process.main;

public abstract class VCSPMainProcessProxy<T> {

    /**
     * 数据传输
     */
    public abstract T getTransportData(T data);

    /**
     * 接收传输数据
     */
    public abstract void transportData(T data);
}
