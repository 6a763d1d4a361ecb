/*
 * Extends the protected login result with a list of accounts, each holding an id, an avatar and a
 * display name.
 */
package com.synerel.vcsp.account.model;

import java.util.List;

public class VCSPProtectLoginResultV2 extends VCSPProtectLoginResult {
  public List<Account> accounts;

  public class Account {
    public String accountId;
    public String avatar;
    public String displayName;
  }
}
