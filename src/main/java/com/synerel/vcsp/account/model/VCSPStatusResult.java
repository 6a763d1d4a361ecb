/*
 * Serializable result holding a single boolean status flag.
 */
package com.synerel.vcsp.account.model;

import java.io.Serializable;

public class VCSPStatusResult implements Serializable {
  public boolean status;
}
