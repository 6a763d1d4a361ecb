package com.ralvevo.jalsalia.commons.event;

/**
 * <pre>
 *     desc   : MainActivity 创建 event
 * </pre>
 */
public class MainActivityCreateEvent {

    /**
     * Carries the flag given at construction; the field is public and can be reassigned.
     */
    public boolean isMainActivityCreated;

    public MainActivityCreateEvent(boolean isMainActivityCreated) {
        this.isMainActivityCreated = isMainActivityCreated;
    }

}
