/*
 * Serializable result of a third-party login, with binding info, first-login and third-login-only
 * flags, a token pair, user identifiers and a verify_mobile field.
 */
package com.synerel.vcsp.account.model;

import java.io.Serializable;

public class VCSPThirdLoginResult
  implements Serializable
{
  public String bindToken;
  public String isBind;
  public boolean isFirst;
  public String loginType;
  public String pid;
  public String ssid;
  public String successCode;
  public boolean thirdLoginOnly;
  public String tokenId;
  public String tokenSecret;
  public String userId;
  public String username;
  public String verify_mobile;
}
