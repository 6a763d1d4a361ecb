package com.ralvevo.jalsalia.commons.utils.proxy;

import android.content.Context;

import java.util.Map;

/**
 * Abstract so the API layer can hand its smart-route events to the app's log sender: addLog
 * collects one event, sendAllLog sends what was collected (nothing when isClear), clearLog drops
 * it.
 */
public abstract class SmartRouteLogProxy {

    public abstract void addLog(Context context, Map params);

    public abstract void clearLog();

    public abstract void sendAllLog(boolean isClear);
}
