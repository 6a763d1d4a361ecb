/*
 * Holds a table whose rows are described by ProductInfo entries, with string column headers and a
 * nested list of string cells.
 */
package com.synerel.vosapp.diagnosis.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.util.List;

public class MerchandiseListResult extends KeepProguardModel {
    public List<ProductInfo> rowHeaderList;
    public List<String> columnHeaderList;
    public List<List<String>> cellList;
}
