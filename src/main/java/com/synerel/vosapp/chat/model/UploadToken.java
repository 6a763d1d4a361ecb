/*
 * Holds the uploadToken string for one upload.
 */
package com.synerel.vosapp.chat.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class UploadToken extends KeepProguardModel {
    public String uploadToken;
}
