/*
 * Empty serializable marker event with no fields, signalling a successful login.
 */
package com.synerel.vcsp.account.event;

import java.io.Serializable;

public class VCSPLoginSuccess
  implements Serializable
{
}
