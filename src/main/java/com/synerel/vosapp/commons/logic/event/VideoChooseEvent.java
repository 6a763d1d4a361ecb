/*
 * Serializable event pairing a chosen VideoBean with a task ID, both set once in the constructor
 * and exposed only through getters; serializing it also requires VideoBean to be Serializable.
 */
package com.synerel.vosapp.commons.logic.event;

import com.synerel.vosapp.commons.logic.model.VideoBean;

import java.io.Serializable;

public class VideoChooseEvent implements Serializable {

    private VideoBean videoBean;
    private String taskId;

    public VideoChooseEvent(VideoBean videoBean, String taskId) {
        this.videoBean = videoBean;
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public VideoBean getVideoBean() {
        return videoBean;
    }
}
