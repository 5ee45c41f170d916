// Stand-in for the Tencent COS Android SDK (not served): one upload; its listeners may be set after it started.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;

import java.io.File;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class COSXMLUploadTask {

    private final CosXmlSimpleService service;
    private final CosXmlRequest request;
    private final CountDownLatch listenerSet = new CountDownLatch(1);
    private volatile CosXmlResultListener resultListener;
    private volatile CosXmlProgressListener progressListener;

    COSXMLUploadTask(CosXmlSimpleService service, String bucket, String cosPath, String srcPath) {
        this.service = service;
        this.request = new CosXmlRequest(bucket, cosPath, srcPath);
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        this.resultListener = listener;
        listenerSet.countDown();
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        this.progressListener = listener;
    }

    void run() {
        CosXmlResult result = null;
        CosXmlClientException clientException = null;
        CosXmlServiceException serviceException = null;
        try {
            File file = new File(request.srcPath);
            String url = service.config.objectUrl(request.bucket, request.cosPath);
            QCloudLifecycleCredentials credentials = service.credentialProvider.getCredentials();
            Request.Builder builder = new Request.Builder().url(url)
                    .put(RequestBody.create(file, MediaType.parse("application/octet-stream")))
                    .header("Authorization", CosXmlSimpleService.authorization(credentials, "PUT", new URL(url).getPath()));
            if (credentials.getToken() != null) {
                builder.header("x-cos-security-token", credentials.getToken());
            }
            try (Response response = service.client.newCall(builder.build()).execute()) {
                if (progressListener != null) {
                    progressListener.onProgress(file.length(), file.length());
                }
                if (response.isSuccessful()) {
                    result = new CosXmlResult();
                    result.httpCode = response.code();
                    result.httpMessage = response.message();
                    result.accessUrl = url;
                } else {
                    serviceException = new CosXmlServiceException(response.code() + " " + response.message());
                }
            }
        } catch (Exception e) {
            clientException = new CosXmlClientException(e);
        }
        try {
            listenerSet.await();
        } catch (InterruptedException e) {
            return;
        }
        if (result != null) {
            resultListener.onSuccess(request, result);
        } else {
            resultListener.onFail(request, clientException, serviceException);
        }
    }
}
