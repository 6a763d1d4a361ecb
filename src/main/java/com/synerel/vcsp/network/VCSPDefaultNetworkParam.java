package com.synerel.vcsp.network;

import com.synerel.vcsp.network.api.VCSPNetworkParam;

/**
 * The defaults of a network service's config: 10 s timeout, one retry.
 */
public class VCSPDefaultNetworkParam extends VCSPNetworkParam {

    public VCSPDefaultNetworkParam() {
        timeOut = 10000;
        retry = 1;
    }
}
