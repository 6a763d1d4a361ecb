/*
 * An operator slot with an image link and a target link.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class OperatorPit extends KeepProguardModel {
    public String photoUrl;
    public String url;
}
