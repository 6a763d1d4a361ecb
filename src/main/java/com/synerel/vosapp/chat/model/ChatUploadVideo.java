/*
 * Holds an uploaded video's URL, its cover URL and a dealJobId string.
 */
package com.synerel.vosapp.chat.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class ChatUploadVideo extends KeepProguardModel {
    public String videoUrl;
    public String coverUrl;
    public String dealJobId;
}
