// Stand-in for Tencent Cloud's qcloud-core QCloudCredentialProvider (the COS SDK is not served
// here): hands out the credentials that requests are signed with.
package com.tencent.qcloud.core.auth;

public interface QCloudCredentialProvider {
    QCloudCredentials getCredentials() throws Exception;
}
