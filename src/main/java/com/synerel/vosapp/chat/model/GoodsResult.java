/*
 * Wraps the list of GoodsInfo entries for one goods response.
 */
package com.synerel.vosapp.chat.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.util.List;

public class GoodsResult extends KeepProguardModel {
    public List<GoodsInfo> goodsList;
}
