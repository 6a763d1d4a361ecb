/*
 * Holds a fileId and an imageUrl as public strings.
 */
package com.synerel.vosapp.commons.logic.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class UploadImageResponse extends KeepProguardModel {

    public String fileId;
    public String imageUrl;
}
