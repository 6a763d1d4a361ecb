/*
 * Public code and msg fields, defaulting to 0 and null, for response subclasses.
 */
package com.synerel.vcsp.network.plugin;

import com.synerel.vcsp.common.model.VCSPKeepProguardModel;

public class VCSPNetworkBaseResponse extends VCSPKeepProguardModel {
    public int code;
    public String msg;
}
