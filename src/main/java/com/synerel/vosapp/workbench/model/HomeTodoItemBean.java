/*
 * One home page to-do entry: its type, position and display style, name, link, id, sort order,
 * count, editability and adapter, all as strings, with toString output for the entry and its type.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class HomeTodoItemBean extends KeepProguardModel {

    public TodoItemType todoItemType;
    public String positionType;
    public String displayType;
    public String itemName;
    public String itemUrl;
    public String itemId;
    /**
     * sort is a string, so ordering by it is textual unless parsed: "10" sorts before "9".
     */
    public String sort;
    /**
     * num defaults to "--", so a placeholder shows until a real count is set.
     */
    public String num = "--";
    public String editable;

    public String adapter;


    public static class TodoItemType extends KeepProguardModel {
        public String name;
        public String id;

        @Override
        public String toString() {
            return "TodoItemType{" +
                    "name='" + name + '\'' +
                    ", id='" + id + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "HomeTodoItemBean{" +
                "todoItemType=" + todoItemType +
                ", positionType='" + positionType + '\'' +
                ", displayType='" + displayType + '\'' +
                ", itemName='" + itemName + '\'' +
                ", itemUrl='" + itemUrl + '\'' +
                ", itemId='" + itemId + '\'' +
                ", sort='" + sort + '\'' +
                ", num='" + num + '\'' +
                ", editable='" + editable + '\'' +
                '}';
    }
}
