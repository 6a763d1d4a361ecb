/*
 * Declares what an image request takes from its config: headers, retry rule, URL rewriting, CP
 * events and allowed domains.
 */
package com.synerel.vcsp.image.api;

import java.util.Map;
import java.util.Set;


public interface VCSPIImageRequestConfig {
    Map<String, String> getCustomerHeaders();
    String retryRule(String url, int retry, int exception);
    String transformRequestImgUrl(String url);
    ApkInstaller getCpEvent(); //cp事件
    Set<String> getWhiteListDomain();
}
