/*
 * Event extending KeepProguardModel that carries an alias model and a group item from
 * SameProductGroupRespItemList.
 */
package com.synerel.vosapp.workbench.event;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;
import com.synerel.vosapp.workbench.model.SameProductGroupRespItemList;

public class ProductSetStatusNotifyHomeEvent extends KeepProguardModel {
    /**
     * Both public fields start null until a sender sets them.
     */
    public SameProductGroupRespItemList.SameProductAliasModel appeal;
    public SameProductGroupRespItemList.SameProductGroupRespItem sameProductGroupRespItem;
}
