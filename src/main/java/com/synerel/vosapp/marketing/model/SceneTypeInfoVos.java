/*
 * Carries one scene entry for a date: scene id, category name, scene type and sort value, all kept
 * as strings.
 */
package com.synerel.vosapp.marketing.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class SceneTypeInfoVos extends KeepProguardModel {

    public String    dt;  //日期
    public String    sceneId;  //场景id
    public String    typeName;  //分类名称
    public String    sceneLevel;  //场景类型
    public String    sort;  //分类顺序
}
