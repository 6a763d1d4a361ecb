/*
 * Serializable result holding a single pid string from a registration check.
 */
package com.synerel.vcsp.account.model;

import java.io.Serializable;

public class VCSPCheckRegisterResult
  implements Serializable
{
  public String pid;
}
