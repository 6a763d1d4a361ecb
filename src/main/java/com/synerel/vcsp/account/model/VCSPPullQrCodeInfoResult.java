/*
 * Serializable QR polling result holding the status plus a token pair and user id.
 */
package com.synerel.vcsp.account.model;

import java.io.Serializable;

public class VCSPPullQrCodeInfoResult
  implements Serializable
{
  public String qrStatus;
  public String tokenId;
  public String tokenSecret;
  public String userId;
}
