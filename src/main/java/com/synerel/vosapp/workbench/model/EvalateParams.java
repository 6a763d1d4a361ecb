/*
 * Filter values for an evaluation list, with string constants that name each filter key.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class EvalateParams extends KeepProguardModel {
    /**
     * The text of each constant matches one field name below, so a key maps to its field by name.
     */
    public static final String REPLIED = "replied";
    public static final String TIME_type = "timeType";
    public static final String AUDIT_STATUS = "auditStatus";
    public static final String SELECTED_FIRST_LEVEL = "selectedFirstLevel";

    public String replied;//是否回复
    public String timeType;//日期类型
    public String selectedFirstLevel;//评价类型
    public String auditStatus;//审核结果


}
