/*
 * Pairs an int index with a list of image strings.
 */
package com.synerel.vosapp.commons.logic.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.util.List;

public class ImageParams extends KeepProguardModel {

    public int index;
    public List<String> images;
}
