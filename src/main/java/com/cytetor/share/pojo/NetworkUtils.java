package com.cytetor.share.pojo;

/**
 * The result of one request: HTTP code (or a NetworkFlag value), the body or an error text, and
 * the NetworkFlag outcome.
 */
public class NetworkUtils {
    private int code;
    private String resultInfo;
    private int networkFlag = NetworkFlag.error;

    public void setCode(int code) {
        this.code = code;
    }

    public String getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(String resultInfo) {
        this.resultInfo = resultInfo;
    }

    public int getNetworkFlag() {
        return networkFlag;
    }

    public void setNetworkFlag(int networkFlag) {
        this.networkFlag = networkFlag;
    }
}
