/*
 * Declares abstract initialization hooks with no bodies or state; any call order they need is kept
 * by the subclass and its callers.
 */
package com.ralvevo.jalsalia.commons.utils.proxy;

public abstract class BaseInitManagerProxy {
    public abstract void initImportant();

    public abstract void init();

    public abstract void initBeforePluginInstalled();

    public abstract void initPushNow();

    public abstract void initServiceFromLoading();
}
