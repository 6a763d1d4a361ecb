/*
 * Carries an id together with a code and a message string.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class UpdateProductState extends KeepProguardModel {
    public String id;
    public String code;
    public String message;
}
