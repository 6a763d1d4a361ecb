/*
 * Serializable wrapper holding a list of per-domain VCSPSessionResult cookie entries.
 */
package com.synerel.vcsp.account.model;

import com.synerel.vcsp.common.model.VCSPSessionResult;

import java.io.Serializable;
import java.util.ArrayList;

public class VCSPSessionCookieReselt
  implements Serializable
{
  public ArrayList<VCSPSessionResult> domainCookies;
}
