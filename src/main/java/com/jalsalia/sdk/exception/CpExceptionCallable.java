/*
 * Packages the arguments of one exception report so it can run later as a Callable, for example on
 * a background executor. call() passes every field, in constructor order, to
 * CpExceptionReporter.reportException, followed by a trailing null, and returns null. All fields
 * are final and are set only in the constructor, so an instance always reports the same data.
 */
package com.jalsalia.sdk.exception;

import android.content.Context;

import java.util.concurrent.Callable;

class CpExceptionCallable implements Callable<Object> {

    final Context context;
    final String host;
    final String requestUrl;
    final String pageName;
    final String exceptionType;
    final String exceptionInfo;
    /**
     * The HTTP status is kept as a primitive int; unlike the String fields it cannot be null.
     */
    final int httpStatus;
    final String serviceCode;
    final String originalCode;
    final String cacheValidity;
    final String hijackUrl;

    CpExceptionCallable(Context context,
                        String host,
                        String requestUrl,
                        String pageName,
                        String exceptionType,
                        String exceptionInfo,
                        int httpStatus,
                        String serviceCode,
                        String originalCode,
                        String cacheValidity,
                        String hijackUrl) {
        this.context = context;
        this.host = host;
        this.requestUrl = requestUrl;
        this.pageName = pageName;
        this.exceptionType = exceptionType;
        this.exceptionInfo = exceptionInfo;
        this.httpStatus = httpStatus;
        this.serviceCode = serviceCode;
        this.originalCode = originalCode;
        this.cacheValidity = cacheValidity;
        this.hijackUrl = hijackUrl;
    }

    @Override
    public Object call() throws Exception {
        // Arguments are positional and most are Strings, so swapping two compiles without error;
        // the order must match reportException's parameter list.
        CpExceptionReporter.reportException(context
                , host
                , requestUrl
                , pageName
                , exceptionType
                , exceptionInfo
                , httpStatus
                , serviceCode
                , originalCode
                , cacheValidity
                , hijackUrl
                , null);
        // Callable needs a return value, but this one carries no result; callers learn only
        // whether reporting completed or threw.
        return null;
    }
}
