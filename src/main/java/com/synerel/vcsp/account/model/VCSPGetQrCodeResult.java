/*
 * Serializable QR code result holding a base64 image string and its uuid.
 */
package com.synerel.vcsp.account.model;

import java.io.Serializable;

public class VCSPGetQrCodeResult
  implements Serializable
{
  public String base64Img;
  public String uuid;
}
