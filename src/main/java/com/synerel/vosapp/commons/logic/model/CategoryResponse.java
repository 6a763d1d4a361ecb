/*
 * Wraps a list of CategoryInfo entries in one public field, which stays null until it is assigned.
 */
package com.synerel.vosapp.commons.logic.model;

import com.ralvevo.jalsalia.commons.model.CategoryInfo;
import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.util.List;

public class CategoryResponse extends KeepProguardModel {
    public List<CategoryInfo> list;
}
