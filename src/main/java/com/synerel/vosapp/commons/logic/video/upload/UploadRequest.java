package com.synerel.vosapp.commons.logic.video.upload;

import android.content.Context;

/**
 * Holds one upload's inputs and callback; uploadFile fills these public fields directly.
 */
public class UploadRequest {

    public Context context;
    public String filePath;
    public String cosKey;
    public String uploadId;

    public UploadCallback callback;
}
