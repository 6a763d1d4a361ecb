package com.synerel.vcsp.common.event;

/**
 * Hands an event to the other process of the app (main process and H5 process); registered with
 * VCSPCommonsConfig.setMultiProcessEventPost by the process managers.
 */
public interface VCSPIMultiProcessEventPost {

    void notifyEvent(Object message);

    /**
     * @param isSend whether the event is sent to the other process at once
     */
    void notifyEvent(Object message, boolean isSend);
}
