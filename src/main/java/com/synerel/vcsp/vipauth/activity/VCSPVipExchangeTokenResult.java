/*
 * Plain serializable holder for the user id, client id and access token pair that the exchange
 * returns.
 */
package com.synerel.vcsp.vipauth.activity;

import java.io.Serializable;

public class VCSPVipExchangeTokenResult implements Serializable {
    public String userId;
    public String appClientId;
    public String accessToken;
    public String accessTokenSecret;
}
