/*
 * Forces the group view type, even when the item has no children.
 */
package com.synerel.vosapp.commons.logic.adapter;

public class GroupItem extends ExpandItem {
    @Override
    public int getItemType() {
        return ExpandItem.GROUP_TYPE;
    }
}
