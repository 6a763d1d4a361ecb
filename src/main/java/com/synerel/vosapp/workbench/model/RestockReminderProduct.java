/*
 * A name, size text and image resource id for one restock product.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class RestockReminderProduct extends KeepProguardModel {
    public String name;
    public String mSize;
    public int imageResource;

    /**
     * The only constructor takes all three values. There is no no-argument constructor.
     */
    public RestockReminderProduct(String name, String mSize, int imageResource) {
        this.name = name;
        this.mSize = mSize;
        this.imageResource = imageResource;
    }
}
