/*
 * The code and display name of an appeal status, both kept as strings.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class AppealStatus extends KeepProguardModel {

    public String appealStatus;
    public String appealStatusName;
}
