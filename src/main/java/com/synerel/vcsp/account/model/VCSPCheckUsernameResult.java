/*
 * Serializable result with a username availability flag, pid and suggested alternatives.
 */
package com.synerel.vcsp.account.model;

import java.io.Serializable;

public class VCSPCheckUsernameResult
  implements Serializable
{
  public boolean isUsernameUsable;
  public String pid;
  public String[] recommendUsernames;
}
