/*
 * Describes an expandable parent row: a scene category with its name, id, type, sort value and
 * child plan list.
 */
package com.synerel.vosapp.marketing.model;

import com.synerel.vosapp.commons.logic.adapter.ExpandItem;

import java.util.List;

public class PlanParent extends ExpandItem {
    public String typeName; //分类名称
    public List<PlanChild> planInfoList; // 计划列表
    public String sceneId; //场景id
    public String sceneLevel; //场景类型
    public String sort; //分类顺序
}
