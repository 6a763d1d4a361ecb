/*
 * One department entry with an id, name, type and selection flag, held in the list of
 * HomeRestockDepartmentInfo.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

/**
 * 部门
 */
public class DepartmentItemInfo extends KeepProguardModel {
    public String deptId;
    public String deptName;
    public int deptType;
    public boolean isSelect;

    /**
     * isSelect is left out of the text. Only deptName is quoted, so a null name prints as 'null'.
     */
    @Override
    public String toString() {
        return "DepartmentItemInfo{" +
                "deptId=" + deptId +
                ", deptName='" + deptName + '\'' +
                ", deptType=" + deptType +
                '}';
    }
}
