/*
 * Carries a total and an analysis type with its display name, plus a list of per-reason counts
 * held in the nested MerchandiseNum type.
 */
package com.synerel.vosapp.diagnosis.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.util.List;

public class MerchandiseTotalNum extends KeepProguardModel {
    public String total;
    public String analysisType;
    public String analysisTypeName;
    public List<MerchandiseNum> dataList;

    /**
     * Each entry pairs a reason type code, name and description with its count, all kept as
     * strings.
     */
    public static class MerchandiseNum extends KeepProguardModel {
        public String reasonType;
        public String reasonTypeName;
        public String reasonTypeDesc;
        public String totalNum;
    }
}
