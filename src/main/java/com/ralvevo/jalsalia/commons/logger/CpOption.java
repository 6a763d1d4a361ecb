/*
 * Holds delivery settings for one log record: an HTTP method code, a real-time flag, and batch and
 * new-domain flags that stay false unless a longer constructor, chaining to the shorter one, sets
 * them; toString renders it as JSON through JsonUtils.
 */
package com.ralvevo.jalsalia.commons.logger;

import com.ralvevo.jalsalia.commons.utils.JsonUtils;

public class CpOption {

    public int httpMethod;

    public boolean realTime;

    public boolean isBatch = false;

    public boolean isNewDomain = false;

    public CpOption(int httpMethod, boolean realTime) {
        this.httpMethod = httpMethod;
        this.realTime = realTime;
    }

    public CpOption(int httpMethod, boolean realTime, boolean isBatch) {
        this(httpMethod, realTime);
        this.isBatch = isBatch;
    }

    public CpOption(int httpMethod, boolean realTime, boolean isBatch, boolean isNewDomain) {
        this(httpMethod, realTime, isBatch);
        this.isNewDomain = isNewDomain;
    }

    public String toString() {
        return JsonUtils.parseObj2Json(this);
    }
}
