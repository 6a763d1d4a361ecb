package com.ralvevo.jalsalia.commons.utils.proxy;

/**
 * Abstract so the main process's transport service can hand the H5 process's data to the app:
 * getTransportData fills the data sent to the H5 process, transportData takes what it sent back.
 */
public abstract class MainProcessProxy<T> {

    public abstract T getTransportData(T data);

    public abstract void transportData(T data);
}
