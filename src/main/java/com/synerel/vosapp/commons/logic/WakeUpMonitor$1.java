/*
 * Callable that runs WakeUpMonitorHelper.doMonitor and returns null, so only its side effect
 * matters.
 */
package com.synerel.vosapp.commons.logic;

import java.util.concurrent.Callable;

class WakeUpMonitor$1 implements Callable<Object> {
    @Override
    public Object call() throws Exception {
        WakeUpMonitorHelper.doMonitor();
        return null;
    }
}
