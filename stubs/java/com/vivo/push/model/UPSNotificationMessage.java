/*
 * Stand-in for the vivo push SDK (not served here).
 */
package com.vivo.push.model;

public class UPSNotificationMessage {
    private final String content;
    private final String skipContent;

    public UPSNotificationMessage(String content, String skipContent) {
        this.content = content;
        this.skipContent = skipContent;
    }

    public String getContent() {
        return content;
    }

    public String getSkipContent() {
        return skipContent;
    }
}
