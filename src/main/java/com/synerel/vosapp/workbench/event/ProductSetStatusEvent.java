/*
 * Fieldless event type extending KeepProguardModel, so its class alone carries the signal.
 */
package com.synerel.vosapp.workbench.event;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class ProductSetStatusEvent extends KeepProguardModel {
}
