/*
 * Serializable marker with no fields, signalling only by its type.
 */
package com.synerel.vosapp.commons.logic.event;

import java.io.Serializable;

public class LoadBrandSuccessEvent implements Serializable{

    public LoadBrandSuccessEvent() {
    }
}
