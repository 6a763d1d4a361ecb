/*
 * Fieldless Serializable event type; its class is the entire message.
 */
package com.synerel.vosapp.commons.logic.event;

import java.io.Serializable;

public class MarketLoadBrandSnSuccess implements Serializable{
    public MarketLoadBrandSnSuccess() {
    }
}
