/*
 * Groups storage settings (CDN domain, appId, bucket, region and path directory) with a nested
 * Credentials object that holds a session token and a temporary secret id and key.
 */
package com.synerel.vosapp.commons.logic.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class CosTokenModel extends KeepProguardModel {

    public String cdnDomainName;
    public String appId;
    public String bucketName;
    public String regionName;
    public Credentials credentials;
    /**
     * startTime and expiredTime are longs, while expiration is a separate string, and nothing here
     * keeps the three consistent.
     */
    public long startTime;
    public long expiredTime;
    public String expiration;
    public String requestId;
    public String cosPathDir;

    public static class Credentials extends KeepProguardModel {

        public String sessionToken;
        public String tmpSecretId;
        public String tmpSecretKey;
    }
}
