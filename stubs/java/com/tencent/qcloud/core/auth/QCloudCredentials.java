// Stand-in for Tencent Cloud's qcloud-core QCloudCredentials (the COS SDK is not served here):
// the secret id a request is signed with.
package com.tencent.qcloud.core.auth;

public interface QCloudCredentials {
    String getSecretId();
}
