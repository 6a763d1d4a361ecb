package com.synerel.vcsp.common.utils;

import vcsp.util.VcspConfig;

/**
 * The app info that the app hands to the VCSP SDK (BaseSDK.start); its getters are those of
 * VcspConfig.
 */
public interface VCSPIAppInfo extends VcspConfig {
}
