/*
 * Three callbacks: two identify the download by its PluginListModel, while the error report takes
 * an untyped object.
 */
package com.ralvevo.jalsalia.commons.downloadcenter;

import com.ralvevo.jalsalia.commons.api.middleware.model.PluginListModel;

/**
 * 下载任务的进度、状态（DownloadCenter.STATE_DOWNLOAD_*）与错误报告回调
 */
public interface IDownloadCallback {
    void onProgressUpdate(PluginListModel model, long totalSize, long downloadSize);

    void onDownloadStateChange(PluginListModel model, String path, int state, int errorCode);

    void onErrorReport(Object errorInfo);
}
