/*
 * Serializable event carrying a third-party account binding's code, error code, login type and
 * appid.
 */
package com.synerel.vcsp.account.event;

import java.io.Serializable;

public class VCSPBindThirdAccountEvent implements Serializable {
  public String code;

  public int errCode;

  public String loginType;

  public String appid;
}
