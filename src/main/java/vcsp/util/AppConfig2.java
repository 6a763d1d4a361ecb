/*
 * Holds app-wide configuration values in one eagerly created shared instance. The version and
 * member-level getters fill in a value lazily when the field is empty.
 */
package vcsp.util;

import android.text.TextUtils;

/**
 * 配置数据
 */
public class AppConfig2 {

    public String appKey;
    public String extra = "";
    private String productKey;
    private String appVersion;
    private String sdkChannel;
    private String secretKey;
    private String memberLevel;
    private boolean initialized = false;

    private static final AppConfig2 instance = new AppConfig2();


    public static AppConfig2 getInstance() {
        return instance;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getAppVersion() {
        // A null or empty version triggers a lookup. Because the lookup gives null or "" on
        // failure, a failed lookup is repeated on every call.
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = DeviceUtils.getVersionName(AppInfo.getContext());
        }
        return appVersion;
    }

    public String getSdkChannel() {
        return sdkChannel;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getMemberLevel() {
        // A null or empty level is replaced with the default and stored, so later calls return
        // that default.
        if (TextUtils.isEmpty(memberLevel)) {
            memberLevel = "VIP_NH";
        }
        return memberLevel;
    }

}
