// Stand-in for Tencent Cloud's COS SDK COSXMLUploadTask (not served here). It sends the file in
// one HTTP PUT to <protocol>://<bucket>.cos.<region>.myqcloud.com/<cosPath> on its own thread,
// with the session token of the service's credentials, and reports the states, the bytes sent and
// the result (with the object's address) to the listeners set on it. Listeners set after a report
// get the latest state.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.qcloud.core.auth.QCloudCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class COSXMLUploadTask {
    private final CosXmlService service;
    private final TransferConfig config;
    private final CosXmlRequest request;
    private final String srcPath;
    private final String uploadId;
    private volatile boolean canceled;
    private volatile HttpURLConnection connection;
    private TransferState state = TransferState.WAITING;
    private TransferStateListener stateListener;
    private CosXmlProgressListener progressListener;
    private CosXmlResultListener resultListener;
    private CosXmlResult result;
    private CosXmlClientException clientException;
    private CosXmlServiceException serviceException;

    COSXMLUploadTask(CosXmlService service, TransferConfig config, String bucket, String cosPath, String srcPath, String uploadId) {
        this.service = service;
        this.config = config;
        this.request = new CosXmlRequest(bucket, cosPath);
        this.srcPath = srcPath;
        this.uploadId = uploadId;
    }

    public String getUploadId() {
        return uploadId;
    }

    public synchronized void setTransferStateListener(TransferStateListener listener) {
        this.stateListener = listener;
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    public synchronized void setCosXmlProgressListener(CosXmlProgressListener listener) {
        this.progressListener = listener;
    }

    public synchronized void setCosXmlResultListener(CosXmlResultListener listener) {
        this.resultListener = listener;
        if (listener != null) {
            if (result != null) {
                listener.onSuccess(request, result);
            } else if (clientException != null || serviceException != null) {
                listener.onFail(request, clientException, serviceException);
            }
        }
    }

    public void cancel() {
        canceled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
        changeState(TransferState.CANCELED);
    }

    void start() {
        Thread thread = new Thread(this::run, "cos-upload");
        thread.setDaemon(true);
        thread.start();
    }

    private void run() {
        CosXmlServiceConfig serviceConfig = service.getConfig();
        String objectUrl = serviceConfig.getProtocol() + "://" + serviceConfig.getHost(request.bucket)
                + (request.cosPath.startsWith("/") ? "" : "/") + request.cosPath;
        try {
            File file = new File(srcPath);
            long total = file.length();
            changeState(TransferState.IN_PROGRESS);
            HttpURLConnection c = (HttpURLConnection) new URL(objectUrl).openConnection();
            connection = c;
            c.setRequestMethod("PUT");
            c.setDoOutput(true);
            c.setFixedLengthStreamingMode(total);
            QCloudCredentials credentials = service.getCredentialProvider().getCredentials();
            if (credentials instanceof SessionQCloudCredentials) {
                c.setRequestProperty("x-cos-security-token", ((SessionQCloudCredentials) credentials).getToken());
            }
            try (InputStream in = new FileInputStream(file); OutputStream out = c.getOutputStream()) {
                byte[] buffer = new byte[config.bufferSize];
                long sent = 0;
                int n;
                while (!canceled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    sent += n;
                    reportProgress(sent, total);
                }
            }
            if (canceled) {
                return;
            }
            int code = c.getResponseCode();
            if (code / 100 != 2) {
                fail(null, new CosXmlServiceException(code, String.valueOf(code), c.getResponseMessage()));
                return;
            }
            CosXmlResult cosXmlResult = new CosXmlResult();
            cosXmlResult.httpCode = code;
            cosXmlResult.httpMessage = c.getResponseMessage();
            cosXmlResult.eTag = c.getHeaderField("ETag");
            cosXmlResult.accessUrl = objectUrl;
            succeed(cosXmlResult);
        } catch (Exception e) {
            if (!canceled) {
                fail(new CosXmlClientException(-1, e.getMessage(), e), null);
            }
        } finally {
            connection = null;
        }
    }

    private synchronized void reportProgress(long sent, long total) {
        if (progressListener != null) {
            progressListener.onProgress(sent, total);
        }
    }

    private synchronized void changeState(TransferState newState) {
        state = newState;
        if (stateListener != null) {
            stateListener.onStateChanged(newState);
        }
    }

    private synchronized void succeed(CosXmlResult cosXmlResult) {
        result = cosXmlResult;
        if (resultListener != null) {
            resultListener.onSuccess(request, cosXmlResult);
        }
        changeState(TransferState.COMPLETED);
    }

    private synchronized void fail(CosXmlClientException client, CosXmlServiceException server) {
        clientException = client;
        serviceException = server;
        if (resultListener != null) {
            resultListener.onFail(request, client, server);
        }
        changeState(TransferState.FAILED);
    }
}
