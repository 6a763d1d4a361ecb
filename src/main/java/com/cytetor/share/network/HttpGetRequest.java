/*
 * Builds a plain GET request for a URL and runs it through BaseCommunictaion without a progress
 * dialog; results reach the given IRequestResult.
 */
package com.cytetor.share.network;

import android.content.Context;

import com.cytetor.share.ilayer.IRequestResult;

import okhttp3.Request;

public class HttpGetRequest extends BaseCommunictaion {

    public HttpGetRequest(IRequestResult callResult, Context ctx) {
        super(callResult, ctx, false);
    }

    public void requestService(String url) {
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        super.requestService(request);
    }
}
