/*
 * Holds a next status code and its display name.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class SubmitAppealResult extends KeepProguardModel {
    public String nextStatus;
    public String nextStatusName;
}
