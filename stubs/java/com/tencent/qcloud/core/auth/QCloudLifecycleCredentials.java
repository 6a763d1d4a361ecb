// Stand-in for Tencent Cloud's qcloud-core QCloudLifecycleCredentials (the COS SDK is not served
// here): credentials with a secret key and a validity window in seconds.
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials extends QCloudCredentials {
    String getSecretKey();

    String getKeyTime();

    boolean isValid();
}
