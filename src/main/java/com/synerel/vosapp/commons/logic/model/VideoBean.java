/*
 * Serializable data holder for one video: its URL, a screenshot image and its duration as an int.
 */
package com.synerel.vosapp.commons.logic.model;

import java.io.Serializable;

public class VideoBean implements Serializable {
    /**
     * 视频url
     */
    public String videoUrl;
    /**
     * 视频截图
     */
    public String videoPic;
    /**
     * 视频时长
     */
    public int videoTime;
}
