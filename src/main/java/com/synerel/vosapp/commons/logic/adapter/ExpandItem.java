/*
 * Tree node for an expandable list: each item holds a list of children, an optional parent link
 * and an expanded flag. It reports a group view type when it has children or when a subclass makes
 * isMatchParent return true; otherwise it reports a child view type.
 */
package com.synerel.vosapp.commons.logic.adapter;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;

import java.util.ArrayList;
import java.util.List;

public class ExpandItem extends KeepProguardModel {

    public static final int GROUP_TYPE = 0;
    public static final int CHILD_TYPE = 1;
    public boolean isExpand = false;  //设置分组展开
    public ExpandItem parent; // 父节点
    public List<ExpandItem> children = new ArrayList<>();


    public void addChild(ExpandItem groupItem) {
        children.add(groupItem);
    }

    public void addChildList(List<? extends ExpandItem> addChilds) {
        if(children == null){
            children = new ArrayList<>();
        }
        // Replaces the current children instead of appending, so two calls keep only the second
        // list.
        children.clear();
        children.addAll(addChilds);
    }

    public int getItemType() {
        return isParent() ? GROUP_TYPE : CHILD_TYPE;
    }

    public boolean isParent() {
        return !SDKUtils.isEmpty(children) || isMatchParent();
    }

    public boolean isMatchParent() {
        return false;
    }
}
