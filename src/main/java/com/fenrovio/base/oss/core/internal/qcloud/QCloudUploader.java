/*
 * Uploads one local file to Tencent Cloud COS and reports failure, success and progress through
 * the inherited callback. startUpload builds the client config and credential provider from the
 * UploadModel, hands them to a TransferManager and starts an upload task with three listeners. The
 * overridden cancel() is what invokes startUpload. The progress listener uses the shared
 * lastProgressTime field to send at most one report per second, and every callback use checks
 * callback for null first.
 */
package com.fenrovio.base.oss.core.internal.qcloud;

import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.fenrovio.base.oss.core.RealBaseUploader;
import com.fenrovio.base.oss.core.UploadClient;
import com.fenrovio.base.oss.core.UploadModel;
import com.fenrovio.base.oss.core.UploadResult;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;

public class QCloudUploader extends RealBaseUploader {
    /**
     * Assigned by each startUpload call to the task the transfer manager returns, so a second call
     * replaces the reference.
     */
    public COSXMLUploadTask uploadTask; // 上传任务

    /**
     * Starts at 0, so the first progress event always passes the one-second gate in the progress
     * listener.
     */
    public long lastProgressTime = 0; //  上次进度更新的时间

    public QCloudUploader(UploadClient client, UploadModel model) {
        super(client, model);
    }

    @Override
    public void cancel() {
        startUpload();
    }

    private void startUpload() {
        // The region comes from the model's domain. Acceleration is on only when the end point is
        // non-empty, so a null or empty end point leaves it off.
        CosXmlServiceConfig config = new CosXmlServiceConfig.Builder()
                .setRegion(model.getDomain())
                .isHttps(true)
                .setAccelerate(!TextUtils.isEmpty(model.getEndPoint()))
                .builder();


        MySessionCredentialProvider myCredentialProvider = new MySessionCredentialProvider(model);

        CosXmlSimpleService simpleService = new CosXmlSimpleService(Utils.getApp(), config, myCredentialProvider);

        // Forces the transfer manager to send this file as a simple upload.
        TransferConfig transferConfig = new TransferConfig.Builder()
                .setForceSimpleUpload(true)
                .build();
        TransferManager transferManager = new TransferManager(simpleService, transferConfig);

        // A "path" entry in the params map takes precedence over the model path. The value is cast
        // to String, so an entry of any other type throws ClassCastException.
        Object path = model.getParams().get("path");
        if (path == null) path = model.getPath();

        uploadTask = transferManager.upload(model.getBucket(), model.getObjectKey(), (String) path, null);
        uploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                String threadName = Thread.currentThread().getName();

                // A client error is preferred over a service error. When both are null a new
                // IllegalStateException is sent, so a set callback always receives a non-null
                // exception.
                if (exception != null) {
                    exception.printStackTrace();
                    if (callback != null)
                        callback.onError(model.getTag(), exception);
                } else if (serviceException != null) {
                    if (callback != null)
                        callback.onError(model.getTag(), serviceException);
                } else {
                    if (callback != null)
                        callback.onError(model.getTag(), new IllegalStateException("QCloudUploader upload onFailure, clientException and serviceException is null"));
                }
            }

            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                String threadName = Thread.currentThread().getName();

                UploadResult uploadResult = new UploadResult();
                // The access URL, not the key passed to upload, becomes the result's object key.
                // An empty URL is reported through onError even though COS signaled success.
                String objectKey = result.accessUrl;
                uploadResult.setObjectKey(objectKey);

                if (callback != null) {
                    if (TextUtils.isEmpty(objectKey)) {
                        callback.onError(model.getTag(), new NullPointerException("QCloud 上传失败, 失败原因: 上传成功 url=null " + result.httpMessage));
                    } else {
                        callback.onSuccess(model.getTag(), uploadResult);
                    }
                }
            }
        });
        uploadTask.setCosXmlProgressListener((complete, target) -> {
            String threadName = Thread.currentThread().getName();

            // Report progress at most once per second
            long currentTime = System.currentTimeMillis();
            // The gap must exceed 1000 ms. With a last report at 5000, an event at 5800 is dropped
            // and one at 6001 is reported. The arguments go to onProgress as target (total) and
            // then complete (done so far).
            if (currentTime - lastProgressTime > 1000) {
                lastProgressTime = currentTime;
                if (callback != null)
                    callback.onProgress(model.getTag(), target, complete);
            }
        });
    }
}
