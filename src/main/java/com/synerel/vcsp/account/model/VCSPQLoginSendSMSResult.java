/*
 * Serializable result of a quick-login SMS send, with scene, captcha, process id, ticket, user id
 * and uuid.
 */
package com.synerel.vcsp.account.model;

import java.io.Serializable;

public class VCSPQLoginSendSMSResult
  implements Serializable
{
  public String authScene;
  public String captchaCode;
  public String processId;
  public String smsTicket;
  public String userId;
  public String uuid;
}
