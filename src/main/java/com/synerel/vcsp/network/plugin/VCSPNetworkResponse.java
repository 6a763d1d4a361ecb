/*
 * Response holder whose constructor fills only status and body; success, code and msg keep their
 * defaults.
 */
package com.synerel.vcsp.network.plugin;

/**
 * 网络返回体
 */
public class VCSPNetworkResponse extends VCSPNetworkBaseResponse {

    public boolean success;

    public String body;
    public int status;

    public VCSPNetworkResponse(int status, String body) {
        this.status = status;
        this.body = body;
    }
}
