/*
 * Wraps the list of VendorOrder entries for one order response.
 */
package com.synerel.vosapp.chat.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.util.List;

public class OrderResult extends KeepProguardModel {
    public List<VendorOrder> orderList;
}
