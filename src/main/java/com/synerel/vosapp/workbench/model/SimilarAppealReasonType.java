/*
 * Holds an appeal reason type code together with a description and a reason text, and can be
 * serialized.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.io.Serializable;

public class SimilarAppealReasonType extends KeepProguardModel implements Serializable {

    public String appealReasonType;
    public String desc;
    public String reason;

}
