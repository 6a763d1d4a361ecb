/*
 * One name and value pair, used in the dynamic field list of a single-item appeal page.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.io.Serializable;

public class AppealPageInfoField extends KeepProguardModel implements Serializable {

    public String fieldName;
    public String fieldValue;
}
