// Stand-in for Tencent Cloud's COS SDK TransferManager (not served here): starts uploads of local
// files into a bucket of the service.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;

public class TransferManager {
    private final CosXmlService service;
    private final TransferConfig config;

    public TransferManager(CosXmlService service, TransferConfig config) {
        this.service = service;
        this.config = config;
    }

    /**
     * Starts sending srcPath to bucket/cosPath at once; uploadId is kept for a resumed upload.
     */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        COSXMLUploadTask task = new COSXMLUploadTask(service, config, bucket, cosPath, srcPath, uploadId);
        task.start();
        return task;
    }
}
