/*
 * Serializable holder for the challenge fields, process id, token pair and user id from an SMS
 * check and authorize step, read and written through plain getters and setters.
 */
package com.synerel.vcsp.account.model;

import java.io.Serializable;

public class VCSPCheckSmsAndAuthorizeModel
  implements Serializable
{
  /**
   * No setter validates its input, so null or empty values are stored as given and returned
   * unchanged by the matching getter.
   */
  private String challengeId;
  private String challengeSign;
  private String challengeUrl;
  private String processId;
  /**
   * The token id and secret are only stored, and nothing in this class checks that they arrive
   * together.
   */
  private String tokenId;
  private String tokenSecret;
  private String userId;

  public String getChallengeId() {
    return this.challengeId;
  }

  public String getChallengeSign() {
    return this.challengeSign;
  }

  public String getChallengeUrl() {
    return this.challengeUrl;
  }

  public String getProcessId() {
    return this.processId;
  }

  public String getTokenId() {
    return this.tokenId;
  }

  public String getTokenSecret() {
    return this.tokenSecret;
  }

  public String getUserId() {
    return this.userId;
  }

  public void setChallengeId(String challengeId) {
    this.challengeId = challengeId;
  }

  public void setChallengeSign(String challengeSign) {
    this.challengeSign = challengeSign;
  }

  public void setChallengeUrl(String challengeUrl) {
    this.challengeUrl = challengeUrl;
  }

  public void setProcessId(String processId) {
    this.processId = processId;
  }

  public void setTokenId(String tokenId) {
    this.tokenId = tokenId;
  }

  public void setTokenSecret(String tokenSecret) {
    this.tokenSecret = tokenSecret;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }
}
