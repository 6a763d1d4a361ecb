/*
 * Appeal state for one item: flags for the appeal buttons and proof fields, the remaining appeal
 * count, the current appeal's reason, status, operator and proof files, and the list of reason
 * options. The options implement AppealReason, so code that takes that interface accepts them and
 * AppealReasonType alike.
 */
package com.synerel.vosapp.workbench.model;

import workbench.appeal.AppealReason;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PcpAppealData extends KeepProguardModel implements Serializable {
    public boolean appealDetailButton;
    public boolean appealProofIsNecessary;
    public boolean appealProofIsShow;
    public boolean appealStatusCanAppeal;
    /**
     * remainAppealCount is 0 unless set, and the boolean flags above are false unless set.
     */
    public int remainAppealCount;

    public String appealOperator;
    public String appealOperatorName;
    public String appealReason;
    public String appealReasonType;
    public String appealReasonTypeName;
    public String appealStatus;
    public String appealStatusName;
    public String appealTime;
    public String appealStatusCanAppealButtonStr;
    public String buttonDescTips;
    public List<String> appealProofFilesList;
    /**
     * Declared as ArrayList rather than List, so only an ArrayList can be assigned.
     */
    public ArrayList<AppealReasonTypeOption> appealReasonTypeOptions;

    /**
     * Maps AppealReason onto this option's own fields: appealReasonType gives the code and
     * appealReasonTypeName the text.
     */
    public static class AppealReasonTypeOption extends KeepProguardModel implements Serializable, AppealReason {

        public String appealReasonType;
        public String appealReasonTypeName;

        @Override
        public String getReasonCode() {
            return appealReasonType;
        }

        @Override
        public String getReasonText() {
            return appealReasonTypeName;
        }
    }

    /**
     * These fields sit after the nested class but belong to PcpAppealData itself.
     */
    public String auditReason;
    public String appealLimitTime;
}
