/*
 * Declares no fields, so an instance carries meaning only through its type.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class TodoEditSuccess extends KeepProguardModel {
}
