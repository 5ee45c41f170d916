// Stand-in for Tencent COS (com.tencent.cos.xml, not served): starts uploads.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.model.CosXmlRequest;

public class TransferManager {

    public TransferManager(CosXmlSimpleService service, TransferConfig config) {
    }

    /** Uploads the local file srcPath as cosPath to the app's server; the bucket and uploadId (resume) are not used. */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        COSXMLUploadTask task = new COSXMLUploadTask(new CosXmlRequest(cosPath, srcPath));
        task.start();
        return task;
    }
}
