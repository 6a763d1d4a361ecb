/*
 * Extends VideoInfo with the job ID of the transcoded video and a success flag.
 */
package com.synerel.vosapp.commons.logic.model;

public class VideoUploadInfo extends VideoInfo {
    public String dealJobId; //String	转码后视频工作ID
    public boolean success;
}
