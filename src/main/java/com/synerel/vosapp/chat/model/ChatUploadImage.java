/*
 * Holds the single URL string of an uploaded chat image.
 */
package com.synerel.vosapp.chat.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class ChatUploadImage extends KeepProguardModel {
    public String url;
}
