package com.ralvevo.jalsalia.commons.utils.proxy;

import android.content.Context;

import java.util.Map;
import java.util.TreeMap;

/**
 * Abstract so the logger can send its requests through the app's HTTP stack. Each method returns
 * the response body, or null on failure.
 */
public abstract class HttpRequsetProxy {

    public abstract String doGet(Context context, String url, Map<String, String> params, int timeout);

    public abstract String doPost(Context context, String url, TreeMap<String, String> params,
                                  Map<String, String> headers, Map<String, String> bodyParams, int timeout);
}
