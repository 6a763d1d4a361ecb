/*
 * Bundles the option lists, one appeal record, a hot-sale flag and dt into one Serializable
 * object.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.io.Serializable;

public class ComparePriceAppealContext extends KeepProguardModel implements Serializable {
    /**
     * A fixed serialVersionUID keeps stored forms readable after compatible field changes.
     */
    private static final long serialVersionUID = 3170817716849623566L;
    public boolean hotSale;
    public InitContentVo initContentVo;
    public AppealMerchandiseVoList item;
    public String dt;
}
