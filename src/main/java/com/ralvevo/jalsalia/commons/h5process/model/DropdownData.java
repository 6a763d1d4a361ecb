/*
 * Dropdown selected-state background. The models parcel only its defaultPicture string.
 */
package com.ralvevo.jalsalia.commons.h5process.model;

public class DropdownData {
    /**
     * 下拉选中态背景图
     */
    public String defaultPicture; //默认态
}
