/*
 * Describes one appeal page: issue identifiers, a date range, descriptions and state or time
 * labels as strings, plus content for either a grouped layout or a single-item layout.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.io.Serializable;
import java.util.List;

public class AppealPageInfo extends KeepProguardModel implements Serializable {

    /**
     * The fixed serialVersionUID keeps serialized instances readable while the class shape stays
     * compatible.
     */
    private static final long serialVersionUID = -7868220121971733199L;

    public String             pcpIssueInfoId;
    public String             issueDefineId;
    public String             dtFrom;
    public String             dtEnd;
    public String             issueDefineIdDescribe;
    public String             issueTypeDescribe;
    public String             showType;
    public String             merchandiseNoSet;
    public String             issueMState;
    public String             issueMTime;
    public String             issueMStateName;
    public String             issueMTimeName;

    /**
     * The grouped list and the single view are separate fields, and nothing here requires that
     * exactly one of them is set.
     */
    public List<AppealPageInfo4Group> pageInfo4Group;
    public AppealPageInfoSingle pageInfo4Single;

}
