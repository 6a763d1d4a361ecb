/*
 * Response model for a device-token request: a TokenInfo with did, dsecret and creation time plus
 * a validation status and message, both levels carrying the common result fields.
 */
package com.synerel.vcsp.security.model;

import com.synerel.vcsp.common.model.VCSPBaseResult;

public class VCSPReportModel extends VCSPBaseResult {
    public TokenInfo token;
    public String validationStatus;
    public String validationMessage;

    public static class TokenInfo extends VCSPBaseResult{
        public String did;
        public String dsecret;
        public String createTime;
    }
}
