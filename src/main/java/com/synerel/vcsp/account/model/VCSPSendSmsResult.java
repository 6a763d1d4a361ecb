/*
 * Serializable result of sending an SMS, with captcha, phone, pid and three account-state flags.
 */
package com.synerel.vcsp.account.model;

import java.io.Serializable;

public class VCSPSendSmsResult
  implements Serializable
{
  public String captcha;
  public boolean isBindPhone;
  public boolean isSetPassword;
  public boolean isUpdatedUsername;
  public String phone;
  public String pid;
}
