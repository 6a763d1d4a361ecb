/*
 * children starts as an empty list, so a leaf node has an empty list rather than null unless the
 * field is reassigned.
 */
package com.ralvevo.jalsalia.commons.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 类目树的一个节点；isSelected、isThirdCate为界面状态
 */
public class CategoryInfo extends KeepProguardModel {
    public String cateId;
    public String cateName;
    public List<CategoryInfo> children = new ArrayList<>();
    public boolean isSelected;
    public boolean isThirdCate;
}
