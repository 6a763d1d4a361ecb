/*
 * Adapts COS result events to an UploadRequest's callback: failures pass all three arguments
 * unchanged, and success passes only the result.
 */
package com.synerel.vosapp.commons.logic.video.upload;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

/**
 * 将cos上传结果转发给上传请求的回调。
 */
class CosResultForwarder implements CosXmlResultListener {
    final CosUploader uploader;
    final UploadRequest request;

    CosResultForwarder(CosUploader uploader, UploadRequest request) {
        this.uploader = uploader;
        this.request = request;
    }

    @Override
    public void onFail(CosXmlRequest cosXmlRequest, CosXmlClientException clientException, CosXmlServiceException serviceException) {
        request.callback.onFail(cosXmlRequest, clientException, serviceException);
    }

    @Override
    public void onSuccess(CosXmlRequest cosXmlRequest, CosXmlResult cosXmlResult) {
        // The CosXmlRequest is dropped because UploadCallback.onSuccess takes only the result,
        // which uploadFile uses to build the access URL.
        request.callback.onSuccess(cosXmlResult);
    }
}
