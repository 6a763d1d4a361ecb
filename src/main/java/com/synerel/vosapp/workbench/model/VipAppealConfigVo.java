/*
 * Holds an appeal time window as start and end date strings, plus tip texts for a begin page and
 * an end page.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class VipAppealConfigVo extends KeepProguardModel {

    public String appealTimeStartDate;
    public String appealTimeEndDate;
    public PagePolicyContent pagePolicyContent;

    public static class PagePolicyContent extends KeepProguardModel {
        public TipText beginPage;
        public TipText endPage;
    }

    /**
     * Each TipText has three separate strings, and any of them is null unless set.
     */
    public static class TipText extends KeepProguardModel {
        public String one;
        public String two;
        public String three;
    }
}
