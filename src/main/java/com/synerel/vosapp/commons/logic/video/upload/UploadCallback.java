/*
 * Receives one upload's outcome: onResponseError for a rejected or failed credential step (null
 * when it threw), onFail or onSuccess from the storage result, and progress and state updates in
 * between.
 */
package com.synerel.vosapp.commons.logic.video.upload;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.TransferState;

public interface UploadCallback {

    void onResponseError(ApiResponseObj obj);
    void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException);

    void onSuccess(CosXmlResult cosXmlResult);

    void onProgress(long progress, long max);

    void onStateChanged(TransferState state);
}
