/*
 * Pairs one key string with a list of code strings.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.util.List;

public class SearchTags extends KeepProguardModel {
    public String key;
    public List<String> codes;
}
