/*
 * Message-only subtype of VCSPException that adds no state or behaviour.
 */
package com.synerel.vcsp.network.exception;

import com.synerel.vcsp.common.utils.VCSPException;

/**
 * 没有网络插件异常
 */
public class VcspNoNetworkPluginException extends VCSPException {
    public VcspNoNetworkPluginException(String message) {
        super(message);
    }
}
