package com.synerel.vcsp.image.api;

import java.util.Set;

/**
 * The plug-in that downloads images; it accepts server certificates only of the white-listed
 * domains (all when the list is null or empty).
 */
public interface VCSPIImageNetworkPlugin {

    void setWhiteListDomain(Set<String> whiteListDomain);
}
