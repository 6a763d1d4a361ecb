/*
 * A page of goods results with its total count as a string.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.util.List;

public class GoodsList extends KeepProguardModel {
    public String totalCount;
    public List<NomarlProductIndoList> dataList;
}
