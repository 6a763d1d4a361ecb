/*
 * Base data holder pairing a video address with its cover image address; extends
 * KeepProguardModel.
 */
package com.synerel.vosapp.commons.logic.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class VideoInfo extends KeepProguardModel {
    public String videoUrl;//String	视频地址
    public String coverUrl;//String	视频封面图地址
}
