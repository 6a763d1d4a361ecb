/*
 * Wraps a single GeneralLastPriceRecord, which stays null when it is not set.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class CompareDetailNewResponse extends KeepProguardModel {
    public GeneralLastPriceRecord lastPriceRecord;
}
