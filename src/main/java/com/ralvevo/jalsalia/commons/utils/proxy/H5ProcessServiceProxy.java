package com.ralvevo.jalsalia.commons.utils.proxy;

/**
 * Abstract so the H5 process service lets the app open the deep link it was started for.
 */
public abstract class H5ProcessServiceProxy {

    public abstract void handleDeepLink();
}
