package com.synerel.vcsp.security.challenge;

/**
 * A security challenge that the server asks for at login: its id, the signed risk token and the
 * page that runs it.
 */
public class VCSPChallengeConfig {
    public String challengeId;
    public String riskToken;
    public String challengeUrl;

    public VCSPChallengeConfig(String challengeId, String riskToken, String challengeUrl) {
        this.challengeId = challengeId;
        this.riskToken = riskToken;
        this.challengeUrl = challengeUrl;
    }
}
