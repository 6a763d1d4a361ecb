package com.synerel.vcsp.commons.cordova.base;

import java.io.Serializable;

/**
 * An event that a page emits through the "base" plug-in (emitEvent): its name and its data as the
 * page gave them. Serializable, so it can go to the other process.
 */
public class VCSPEmitEvent implements Serializable {
    public final String event;
    public final String data;

    public VCSPEmitEvent(String event, String data) {
        this.event = event;
        this.data = data;
    }
}
