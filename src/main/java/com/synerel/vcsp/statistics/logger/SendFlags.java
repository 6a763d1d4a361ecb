/*
 * Carries a log event's send options (a numeric type, a repeat flag and whether the page is
 * batch-whitelisted) and prints them as JSON through JsonUtils2.
 */
package com.synerel.vcsp.statistics.logger;

import vcsp.util.JsonUtils2;

public class SendFlags {
  public int type = 0;
  public boolean repeat = false;
  public boolean whitelisted = false;

  public SendFlags(int type, boolean repeat, boolean whitelisted) {
    this.type = type;
    this.repeat = repeat;
    this.whitelisted = whitelisted;
  }

  @Override public String toString() {
    return JsonUtils2.toJson2(this);
  }
}
