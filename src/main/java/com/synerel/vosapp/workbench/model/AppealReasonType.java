/*
 * One appeal reason option with a code, two text fields and a template type, exposed to other code
 * through the AppealReason interface.
 */
package com.synerel.vosapp.workbench.model;

import workbench.appeal.AppealReason;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.io.Serializable;

public class AppealReasonType extends KeepProguardModel implements Serializable, AppealReason {
    /**
     * {
     * "code": "101",
     * "desc": "重量差异与高出比例不符合",
     * "msg": "重量差异与高出比例不符合",
     * "appealTemplateType": "105"
     * }
     */
    public String code;
    public String desc;
    public String msg;
    /**
     * appealTemplateType is not reachable through AppealReason.
     */
    public String appealTemplateType;

    @Override
    public String getReasonCode() {
        return code;
    }

    /**
     * The reason text comes from msg, not desc. The sample gives both the same value, but only msg
     * reaches callers of getReasonText.
     */
    @Override
    public String getReasonText() {
        return msg;
    }
}
