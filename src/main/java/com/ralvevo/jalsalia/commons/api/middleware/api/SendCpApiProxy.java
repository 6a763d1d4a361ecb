/*
 * Callback contract for reporting a finished API call with its code, error details, IP and
 * response, and for reporting single step events with their retry count.
 */
package com.ralvevo.jalsalia.commons.api.middleware.api;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.api.refector.ApiModel;

public interface SendCpApiProxy {


	void submit(Context context, ApiModel.ApiProccessModel apiProccessModel, String service, String host, int code, String errorCode, String errorMsg, String ip, String nginx, String response);

	void sendEvent(Context context, String step, String method, int retry, int type, String rest, String reason);
}
