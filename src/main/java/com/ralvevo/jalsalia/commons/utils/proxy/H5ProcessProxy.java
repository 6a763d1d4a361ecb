package com.ralvevo.jalsalia.commons.utils.proxy;

/**
 * Abstract so the H5 process can sync its data with the main process through the app:
 * syncMainProcessData applies the main process's data here, copyData fills what is sent back.
 */
public abstract class H5ProcessProxy<T> {

    public abstract boolean syncMainProcessData(T data);

    public abstract T copyData(T data);
}
