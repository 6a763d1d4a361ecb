/*
 * Stand-in for the vivo push SDK (not served here). No vivo push service on this host: calls answer as a device without it.
 */
package com.vivo.push.model;

public class UPSNotificationMessage {
    private String content;
    private String skipContent;

    public String getContent() {
        return content;
    }

    public String getSkipContent() {
        return skipContent;
    }
}
