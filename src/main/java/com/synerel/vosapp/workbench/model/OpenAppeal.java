/*
 * Whether the appeal channel is open, with three policy text blocks and a deadline paired with the
 * server time.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class OpenAppeal extends KeepProguardModel {

    public boolean isOpen;//" 是否开放申诉通道",
    public PagePolicyContent pagePolicyContent;//: "页面申诉政策说明",
    public TimePackage timePackage;//: "申诉时限类",

    public static class PagePolicyContent extends KeepProguardModel {
        public String contentOne;
        public String contentTwo;
        public String contentThree;
    }

    public static class TimePackage extends KeepProguardModel {
        /**
         * deadline and systemTime are both strings, so remaining time can be measured against the
         * server time instead of the device clock.
         */
        public String deadline;
        //当前服务器时间
        public String systemTime;
    }
}
