/*
 * Carries one to-do count; num is a string, not a number.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class HomeTodoNumber extends KeepProguardModel {

    public String itemId;   // 待办编码，对应查询列表里的 itemId 字段
    public String num;          //待办数量
}
