/*
 * Pairs the department list with a permission flag.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.util.ArrayList;

/**
 * 部门
 */
public class HomeRestockDepartmentInfo extends KeepProguardModel {
    /**
     * A boxed Boolean can be null, and unboxing a null value in a condition throws
     * NullPointerException.
     */
    public Boolean isRestoreHasPermission;
    public ArrayList<DepartmentItemInfo> departmentList;
}
