/*
 * Stand-in for the vivo push SDK (not served here).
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
