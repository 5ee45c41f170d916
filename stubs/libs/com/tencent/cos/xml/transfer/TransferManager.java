// Stand-in for Tencent COS (com.tencent.cos.xml, not served): starts uploads.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.model.CosXmlRequest;

public class TransferManager {

    private final CosXmlSimpleService mService;
    private final TransferConfig mConfig;

    public TransferManager(CosXmlSimpleService service, TransferConfig config) {
        mService = service;
        mConfig = config;
    }

    /** Uploads the local file srcPath as cosPath in the bucket; uploadId (resume) is not used. */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        COSXMLUploadTask task = new COSXMLUploadTask(new CosXmlRequest(bucket, cosPath, srcPath));
        task.start();
        return task;
    }
}
