/*
 * Holds the token and expiry strings parsed from the token endpoint's data payload.
 */
package com.synerel.vcsp.basesdk.base.token;

import com.synerel.vcsp.common.model.VCSPKeepProguardModel;

public class TokenModelVCSP extends VCSPKeepProguardModel {
    /**
     * VCSP token
     */
    String vcspToken;
    /**
     * expire time
     */
    String expireTime;
}
