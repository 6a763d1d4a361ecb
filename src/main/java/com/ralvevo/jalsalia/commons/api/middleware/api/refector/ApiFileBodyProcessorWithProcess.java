/*
 * Builds the same multipart body as the parent class and wraps it in a FileRequestBody. The
 * listener is passed when one was given; otherwise the one-argument constructor is used.
 */
package com.ralvevo.jalsalia.commons.api.middleware.api.refector;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Like ApiFileBodyProcessor, reporting the upload progress to the listener (none: only logged).
 */
public class ApiFileBodyProcessorWithProcess extends ApiFileBodyProcessor {
    private final FileRequestBody.UploadProgressListener listener;

    public ApiFileBodyProcessorWithProcess(FileRequestBody.UploadProgressListener listener) {
        this.listener = listener;
    }

    @Override
    protected RequestBody wrap(MultipartBody body) {
        return listener != null ? new FileRequestBody(body, listener) : new FileRequestBody(body);
    }
}
