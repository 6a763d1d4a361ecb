/*
 * Serializable model holding a single public token string.
 */
package com.synerel.vosapp.workbench.wmsdk;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.io.Serializable;

public class WmSdkEncryptUserTokenResult extends KeepProguardModel implements Serializable {
    public String token;
}
