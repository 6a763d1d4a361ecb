/*
 * Serializable event carrying a status string and a challenge token, both set once by the
 * constructor.
 */
package com.synerel.vcsp.common.event.security;

import java.io.Serializable;

public class VCSPProtectLoginEvent implements Serializable {
    public String status;

    public String challengeToken;

    public VCSPProtectLoginEvent(String status, String challengeToken) {
        this.status = status;
        this.challengeToken = challengeToken;
    }

    /**
     * Both fields are printed inside single quotes, so a null value shows as 'null'.
     */
    @Override
    public String toString() {
        return "ProtectLoginEvent{" + "status='" + status + '\'' + ", challengeToken='" + challengeToken + '\''
                + '}';
    }
}
