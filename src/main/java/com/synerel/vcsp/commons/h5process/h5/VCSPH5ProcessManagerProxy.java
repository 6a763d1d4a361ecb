/*
 * Receives event payloads that VCSPH5ProcessManager takes from EVENTBUS broadcasts.
 */
package com.synerel.vcsp.commons.h5process.h5;

public abstract class VCSPH5ProcessManagerProxy {
    public abstract void handleData(Object data);
}
