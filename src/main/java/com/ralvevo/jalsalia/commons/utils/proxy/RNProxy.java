package com.ralvevo.jalsalia.commons.utils.proxy;

/**
 * Abstract so a web page controller can reach the app's React Native bridge. The app sets no
 * implementation, so the controller holds none.
 */
public abstract class RNProxy {
}
