package com.ralvevo.jalsalia.commons.speedmonitor;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * State of one measured page. Times come from System.currentTimeMillis(), and 0 means not yet
 * recorded.
 */
public class PageSpeedInfo {

    public HashMap<String, String> extras;

    public String activityName;

    public String pageName;

    public long initTime;

    public long pageLoadEndTime;

    public long imageLoadFinishTime;

    /**
     * 是否发送数据
     */
    public boolean isSendCp;

    public int imageSize;

    /**
     * Views whose image load is still pending; finished ones are removed as they complete.
     */
    public ArrayList<View> imageList = new ArrayList<>();

    public boolean isPause;

    public boolean isTouch;

    public long touchTime;

    public boolean isRequestFailed;

    public MonitorCallBack monitorCallBack;

    public interface MonitorCallBack {

        void callBack(PageSpeedInfo pageSpeedCp);
    }
}
