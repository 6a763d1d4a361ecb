package com.ralvevo.jalsalia.commons.model;

/**
 * One row of a single-choice list: its id, the name shown and whether it is the chosen one.
 */
public class SingleSelectItemInfo {
    public String id;
    public String name;
    public boolean isSelect;

    public SingleSelectItemInfo(String id, String name, boolean isSelect) {
        this.id = id;
        this.name = name;
        this.isSelect = isSelect;
    }
}
