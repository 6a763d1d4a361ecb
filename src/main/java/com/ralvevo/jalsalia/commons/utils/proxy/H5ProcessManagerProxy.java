package com.ralvevo.jalsalia.commons.utils.proxy;

/**
 * Abstract so the H5 process manager hands the data broadcast from the main process to the app.
 */
public abstract class H5ProcessManagerProxy {

    public abstract void handleData(Object data);
}
