package com.synerel.vcsp.account.api.wechatLogin;

/**
 * Three outcomes for the WeChat login callback; the declaration order fixes their ordinal values.
 */
public enum VCSPIWeChatLoginCallback$WeChatLoginStatus
{
  LoginFail,

  LoginSuccess,

  needBind;
}
