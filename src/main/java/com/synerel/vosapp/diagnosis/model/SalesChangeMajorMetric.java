/*
 * Holds a list of dimension entries, each with an id and a name.
 */
package com.synerel.vosapp.diagnosis.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.util.List;

public class SalesChangeMajorMetric extends KeepProguardModel {
    public List<CategoryList> categoryList;

    public static class CategoryList extends KeepProguardModel {
        public String dimId;
        public String dimName;
        /**
         * The change and its rate each come in two string forms, a raw one and a Str-suffixed one.
         */
        public String metricDataChangeRate;
        public String metricDataChange;
        public String metricDataChangeRateStr;
        public String metricDataChangeStr;
    }
}
