package com.synerel.vosapp.commons.logic.model;

/**
 * One entry of the account list: a vendor or a store, kept as the current info after a switch.
 * type is "vendor" or "store"; isSelected marks the current entry in the switch list.
 */
public class BasicInfo {
    public String id;
    public String name;
    public String type;
    public boolean isSelected;

    public BasicInfo() {
    }

    public BasicInfo(String id, String name, String type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }
}
