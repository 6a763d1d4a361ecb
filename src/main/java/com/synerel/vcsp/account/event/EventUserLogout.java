/*
 * Signals that the user's session has ended. The no-argument form marks an explicit logout with no
 * message. The message form marks a non-logout invalidation that carries that text.
 */
package com.synerel.vcsp.account.event;

import com.synerel.vcsp.basesdk.events.EventUserTokenInvalid;

public class EventUserLogout extends EventUserTokenInvalid {
    private final boolean isLogout;
    private final String message;

    private EventUserLogout(boolean logout, String message) {
        this.isLogout = logout;
        this.message = message;
    }

    public EventUserLogout() {
        this(true, null);
    }

    public EventUserLogout(String message) {
        this(false, message);
    }

    public String getMessage() {
        return message;
    }

    public boolean isLogout() {
        return isLogout;
    }

}
