/*
 * Supplies the UploadRecord that uploadFile updates, takes it back through setUploadRecord, and
 * receives progress through the inherited listener.
 */
package com.synerel.vosapp.commons.logic.video.upload;

import com.ralvevo.jalsalia.commons.api.middleware.api.refector.FileRequestBody;

public interface UploadRecordHolder extends FileRequestBody.UploadProgressListener {
    /**
     * 当前的视频记录是什么
     */
    UploadRecord getUploadRecord();

    void setUploadRecord(UploadRecord record);
}
