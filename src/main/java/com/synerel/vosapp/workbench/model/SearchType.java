/*
 * Holds a search type value together with its name string.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class SearchType extends KeepProguardModel {
    public String searchType;
    public String searchName;

}
