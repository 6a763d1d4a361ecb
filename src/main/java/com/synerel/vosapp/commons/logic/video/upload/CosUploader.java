/*
 * Uploads a local file to COS storage. upload runs doUpload in a background Task. doUpload fetches
 * temporary credentials through requestCredentials, checks them, gets a fresh CosXmlService for
 * the fixed region, and starts a TransferManager upload whose state, progress and result listeners
 * all feed request.callback. uploadFile builds that request for an UploadRecordHolder and turns
 * each callback into record fields and string states. cosToken and uploadTask are overwritten by
 * every accepted credential response, so cancel and buildAccessUrl act on the most recent upload.
 */
package com.synerel.vosapp.commons.logic.video.upload;

import android.content.Context;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.api.middleware.ApiRequest;
import com.ralvevo.jalsalia.commons.api.middleware.UrlFactory;
import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.google.gson.reflect.TypeToken;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.synerel.vosapp.commons.logic.model.CosTokenModel;
import bolts.Task;
import com.synerel.vosapp.commons.logic.service.ApiUrls;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.UUID;

public class CosUploader {
    public static final String cosCredentialUrl = ApiUrls.baseUrl + "/vips-mobile/rest/cosCredential/get/v1";

    /**
     * Last accepted credential data; buildAccessUrl reads cdnDomainName from it, so it must be set
     * by doUpload before a result URL is built.
     */
    private CosTokenModel cosToken;
    private COSXMLUploadTask uploadTask;

    /**
     * Always returns null. Exceptions from the credential request propagate to upload, which turns
     * them into onResponseError(null).
     */
    private Object doUpload(UploadRequest request) throws Exception {
       ApiResponseObj response = requestCredentials(request.context);

        // Accepted only when code is "1" and data, credentials and bucketName are all present;
        // anything else, including a null response, goes to onResponseError.
        if (response != null && TextUtils.equals("1", response.code) && response.data != null && ((CosTokenModel) response.data).credentials != null
                && !TextUtils.isEmpty(((CosTokenModel) response.data).bucketName)){
            cosToken = (CosTokenModel) response.data;
            // With newSession set to true, a new service holding this response's credentials
            // replaces any cached one for the region on every upload.
            CosXmlService cosXmlService = CosXmlServiceCache.getService(request.context, "ap-guangzhou",(CosTokenModel) response.data, true);

            TransferConfig transferConfig = new TransferConfig.Builder().build();
            TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);

            String cosPathDir = ((CosTokenModel)response.data).cosPathDir;
            // Fallback directory used when the response gives none.
            if (TextUtils.isEmpty(cosPathDir)) {
                cosPathDir = "400.synerel.com";
            }

            // uploadFile's key starts with "/", e.g. "400.synerel.com" + "/<uuid>clip.mp4".
            // request.cosKey is overwritten, so reusing a request prefixes it again.
            request.cosKey = cosPathDir + request.cosKey;
            // uploadFile never sets uploadId, so it is null on that path.
            uploadTask = transferManager.upload(((CosTokenModel) response.data).bucketName, request.cosKey, request.filePath, request.uploadId);
            uploadTask.setTransferStateListener(state -> notifyStateChanged(request, state));
            uploadTask.setCosXmlProgressListener((progress, total) -> notifyProgress(request, progress, total));
            uploadTask.setCosXmlResultListener(new CosResultForwarder(this, request));
        }else {
            request.callback.onResponseError(response);
        }
        return null;
    }

    private static void notifyStateChanged(UploadRequest request, TransferState state) {
        request.callback.onStateChanged(state);
    }

    private static void notifyProgress(UploadRequest request, long progress, long total) {
        request.callback.onProgress(progress, total);
    }

    /**
     * Cancels only the latest task; does nothing before any upload has started.
     */
    public void cancel() {
        if (uploadTask != null) {
            uploadTask.cancel();
        }
    }

    /**
     * Swaps the host of result.accessUrl for cosToken.cdnDomainName, keeping the scheme and path
     * and dropping any query or fragment. Returns "" when cosToken, result or accessUrl is
     * missing, and the unchanged URL when the new URI cannot be built.
     */
    public String buildAccessUrl(CosXmlResult result) {
        String newAccessUrl = "";
        if (cosToken != null && result != null && !TextUtils.isEmpty(result.accessUrl)) {

            String originAccessUrl = result.accessUrl;
            newAccessUrl = originAccessUrl;

            URI uri = URI.create(originAccessUrl);
            try {

                String newRawAuthority = cosToken.cdnDomainName;
                URI newUri = new URI(uri.getScheme(), newRawAuthority, uri.getPath(), null);
                newAccessUrl = newUri.toString();
            } catch (URISyntaxException e) {
                MyLog.info(CosUploader.class,  e.getMessage());
            }
        }
        return newAccessUrl;
    }

    /**
     * Form-encoded POST with scene "mchat"; the body is parsed as ApiResponseObj<CosTokenModel>.
     * upload reaches it from a background task.
     */
    public ApiResponseObj requestCredentials(Context context) throws Exception {
        UrlFactory urlFactory = new UrlFactory(false);
        urlFactory.setUseJsonContentType(false);
        urlFactory.addMapiParams();
        urlFactory.setParam("scene", "mchat");
        urlFactory.setService(cosCredentialUrl);
        ApiResponseObj response = (ApiResponseObj) ApiRequest.postHttpResponseType(context, urlFactory, new TypeToken<ApiResponseObj<CosTokenModel>>() {

        }.getType());

        return response;
    }

    /**
     * Any exception inside doUpload becomes onResponseError(null), so a null argument means the
     * credential step never produced a response.
     */
    public void upload(UploadRequest request) {
        Task.callInBackground(() -> {
            try {
                return doUpload(request);
            } catch (Exception e) {
                MyLog.info(CosUploader.class, e.getMessage());
                request.callback.onResponseError(null);
                return null;
            }
        });
    }

    /**
     * The record is already marked "uploading" when the file check throws for a missing path or a
     * directory.
     */
    public void uploadFile(Context context, String filePath, UploadRecordHolder holder) throws Exception {

        UploadRecord uploadRecord = holder.getUploadRecord();
        uploadRecord.setState("uploading");

        UploadRequest uploadRequest = new UploadRequest();
        uploadRequest.context = context;

        File file = new File(filePath);
        if (!file.exists() || file.isDirectory()) {
            throw new Exception("filePath not a file");
        }
        uploadRequest.filePath = filePath;
        // Example: clip.mp4 becomes "/" + a random UUID + "clip.mp4", so repeated uploads of one
        // file get distinct keys.
        StringBuilder cosKey = new StringBuilder("/");
        cosKey.append(UUID.randomUUID()).append(file.getName());
        uploadRequest.cosKey = cosKey.toString();

        uploadRequest.callback = new UploadCallback() {
            @Override
            public void onResponseError(ApiResponseObj response) {
                uploadRecord.setState("error");

                // Error code and message are filled only when a response exists; the null case
                // from upload leaves them unchanged.
                if (response != null) {
                    uploadRecord.setErrorCode(response.code);
                    uploadRecord.setMessage(response.msg);
                }

                holder.setUploadRecord(uploadRecord);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {

                // A service exception takes precedence over a client exception when both are
                // given.
                if (serviceException != null) {
                    uploadRecord.setErrorCode(serviceException.getErrorCode());
                    uploadRecord.setMessage(serviceException.getErrorMessage());
                } else if (clientException != null) {
                    uploadRecord.setErrorCode(clientException.errorCode + "");
                    uploadRecord.setMessage(clientException.getMessage());
                }

                uploadRecord.setState("error");
                holder.setUploadRecord(uploadRecord);
            }

            @Override
            public void onSuccess(CosXmlResult cosXmlResult) {
                // Sets only the URL; the "finish" state comes from onStateChanged receiving
                // COMPLETED.
                uploadRecord.setAccessUrl(buildAccessUrl(cosXmlResult));
                holder.setUploadRecord(uploadRecord);
            }

            @Override
            public void onProgress(long progress, long max) {
                // The holder's listener takes the total first and the progress second.
                holder.onProgress(max, progress);
            }

            @Override
            public void onStateChanged(TransferState state) {
                MyLog.info("onStateChanged:" + state.toString());
                // Any transfer state not listed below keeps the default "uploading".
                String uploadState = "uploading";
                switch (state) {
                    case WAITING:
                        uploadState = "start";
                        break;
                    case COMPLETED:
                        uploadState = "finish";
                        break;
                    case CANCELED:
                        uploadState = "cancel";
                        break;
                    case FAILED:
                        uploadState = "error";
                        break;
                    case UNKNOWN:
                        uploadState = "invalid";
                        break;
                }

                // UploadRecord ignores this once the state is "finish", so events after completion
                // cannot move it back.
                uploadRecord.setState(uploadState);
                holder.setUploadRecord(uploadRecord);
            }
        };

        upload(uploadRequest);
    }
}
