/*
 * Carries a single finish value as a plain string field.
 */
package com.synerel.vosapp.chat.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class ChatJobFinish extends KeepProguardModel {
    public String finish;
}
