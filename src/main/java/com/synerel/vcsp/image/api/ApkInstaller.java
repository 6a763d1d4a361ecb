package com.synerel.vcsp.image.api;

/**
 * Receives the CP (performance statistics) events of image downloads: one per request, and one per
 * failed decryption of a domain's data.
 */
public interface ApkInstaller {

    void onSubmitCp(boolean requestType, String requestUrl, int cpType, String hostName,
                    long costSpeed, long speedRate, long httpStatusCode, long retryCount);

    void onSendDecodeCp(boolean isSuccess, String errMsg, String errCode, String apiDomain);
}
