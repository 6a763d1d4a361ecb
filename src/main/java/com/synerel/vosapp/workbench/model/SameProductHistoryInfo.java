/*
 * Holds a list of appeal history entries, each with a status, operation time, appeal reason and
 * type name, audit reason and attached file strings.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;
import com.synerel.vosapp.commons.logic.adapter.ExpandItem;

import java.io.Serializable;
import java.util.List;

public class SameProductHistoryInfo extends KeepProguardModel {
    public List<SameProductHistoryItemInfo> list;

    public static class SameProductHistoryItemInfo extends ExpandItem implements Serializable {
        private static final long serialVersionUID = 2514147892536115869L;
        public String appealStatus;
        public String operatorTime;
        public String appealReason;
        public String appealReasonTypeName;
        public String auditReason;
        public List<String> appealFiles;
        /**
         * Starts empty rather than null, unlike the other string fields.
         */
        public String appealStatusName = "";
    }
}
