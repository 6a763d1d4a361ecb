// Stand-in for Tencent Cloud's COS SDK CosXmlService (not served here): holds the config and the
// credential provider that the transfers of this service use.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

public class CosXmlService {
    private final Context context;
    private final CosXmlServiceConfig config;
    private final QCloudCredentialProvider credentialProvider;

    public CosXmlService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
        this.context = context;
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    public Context getContext() {
        return context;
    }

    public CosXmlServiceConfig getConfig() {
        return config;
    }

    public QCloudCredentialProvider getCredentialProvider() {
        return credentialProvider;
    }
}
