/*
 * Both callbacks pass back the cmdType and the HttpTask, so one listener can serve several tasks.
 */
package com.ralvevo.jalsalia.commons.downloadcenter;

import okhttp3.Response;

/**
 * HttpTask执行结果的回调：收到响应或出错
 */
public interface IHttpTaskCallback {
    void onReceiveResponseData(int cmdType, HttpTask task, Response response);

    void onDealHttpError(int cmdType, int code, String errorInfo, HttpTask task);
}
