/*
 * Carries the option data used to fill filters and appeal forms. InitialVo holds code and message
 * trees, AppealFieldVo and FieldConf hold per-code field rules, and bizType holds a set of
 * business type values.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class InitContentVo extends KeepProguardModel {

    public List<InitialVo> opponPromotionList;
    public List<InitialVo> merchandiseType;
    public List<InitialVo> standardProductType;
    public List<InitialVo> businessStructList;
    public List<InitialVo> userAttentionTypeList;
    public List<InitialVo> controlStatus;
    public List<InitialVo> status;
    public List<InitialVo> appealReasonType;
    /**
     * The map is keyed by Integer, so a lookup with a Short or Long key never matches.
     */
    public Map<Integer,AppealFieldVo> appealFieldMap;
    public List<InitialVo> opponSite;
    public List<InitialVo> opponSiteList;
    /**
     * As a Set of Short, duplicate values collapse. contains with an int literal boxes to Integer
     * and returns false even when the number is present.
     */
    public Set<Short> bizType;

    /**
     * childrenList lets options nest to any depth. A leaf holds a null or empty list.
     */
    public static class InitialVo extends KeepProguardModel {
        public int code;
        public String msg;
        public List<InitialVo> childrenList;
    }

    public static class AppealFieldVo extends KeepProguardModel {
        public int code;
        public String tips;
        public List<FieldConf> fieldList;
    }

    /**
     * isRequire and isShow are false unless set.
     */
    public static class FieldConf extends KeepProguardModel {
        public String name;
        public boolean isRequire;
        public boolean isShow;
    }
}
