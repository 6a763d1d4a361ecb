/*
 * Serializable result of a protected login, with challenge fields, security flag, process id,
 * token pair and user id.
 */
package com.synerel.vcsp.account.model;

import java.io.Serializable;

public class VCSPProtectLoginResult
  implements Serializable
{
  public String challengeId;
  public String challengeSign;
  public String challengeUrl;
  public String processId;
  public String securityFlag;
  public String tokenId;
  public String tokenSecret;
  public String userId;
}
