/*
 * Holds one date string together with the list of scene entries recorded for that date.
 */
package com.synerel.vosapp.marketing.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.util.List;

public class CalenderData extends KeepProguardModel {
    /**
     * 日期（date）
     */
    public String dt;
    /**
     * 场景列表
     */
    public List<SceneTypeInfoVos> sceneTypeInfoVos;
}
