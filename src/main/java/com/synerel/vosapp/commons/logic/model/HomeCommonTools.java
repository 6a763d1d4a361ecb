/*
 * Describes one tool item with string fields for icon, name, URL, position, sort, auth code,
 * display type and adapter, plus a nested CommonUseToolsType with an id and a name.
 */
package com.synerel.vosapp.commons.logic.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class HomeCommonTools extends KeepProguardModel {
    public CommonUseToolsType commonUseToolsType;
    public String itemIcon;
    public String itemName;
    public String positionType;
    /**
     * This is held as text, so ordering by it as a string would put "10" before "9".
     */
    public String sort;
    public String itemUrl;
    public String authCode;

    public String displayType;
    public String adapter;

    public static class CommonUseToolsType extends KeepProguardModel {
        public String id;
        public String name;
    }
}
