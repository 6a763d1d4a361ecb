/*
 * Maps permission group names to function labels. Subclasses report the result through
 * onPermissionOk or onPermissionDeny. The group array is built once from the map's keys in the
 * constructor, while the list of groups not granted is supplied later through its setter.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.activity.base;

import java.util.List;
import java.util.Map;

public abstract class PermissionCallback {
    private Map<String, String> permissionGroupsFunctionMap;
    private String[] permissionGroups;
    private List<String> permissionsGroupsNotGranted;

    public abstract void onPermissionDeny();

    public abstract void onPermissionOk();

    public PermissionCallback(Map<String, String> permissionGroupsFunctionMap) {
        this.permissionGroupsFunctionMap = permissionGroupsFunctionMap;
        // The array is sized to the key set and filled in the map's iteration order. Keys added to
        // the map afterwards do not appear in it.
        this.permissionGroups = new String[permissionGroupsFunctionMap.keySet().size()];
        permissionGroupsFunctionMap.keySet().toArray(this.permissionGroups);
    }

    public String getFunctionByPermissionGroupName(String permissionGroupName) {
        return this.permissionGroupsFunctionMap.get(permissionGroupName);
    }

    public String[] getPermissionGroups() {
        return this.permissionGroups;
    }

    /**
     * Returns null until setPermissionsGroupsNotGranted has been called.
     */
    public List<String> getPermissionsGroupsNotGranted() {
        return this.permissionsGroupsNotGranted;
    }

    public void setPermissionsGroupsNotGranted(List<String> permissionsGroupsNotGranted) {
        this.permissionsGroupsNotGranted = permissionsGroupsNotGranted;
    }
}
