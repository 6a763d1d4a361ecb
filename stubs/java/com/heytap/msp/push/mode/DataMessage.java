/*
 * Stand-in for the OPPO HeyTap push SDK (not served here). No HeyTap push service on this host: calls answer as a device without it.
 */
package com.heytap.msp.push.mode;

public class DataMessage {
    private String content;

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "DataMessage{content=" + content + "}";
    }
}
