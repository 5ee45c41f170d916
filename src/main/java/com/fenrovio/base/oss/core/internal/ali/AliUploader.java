package com.fenrovio.base.oss.core.internal.ali;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.fenrovio.base.oss.core.RealBaseUploader;
import com.fenrovio.base.oss.core.UploadClient;
import com.fenrovio.base.oss.core.UploadModel;
import com.fenrovio.base.oss.core.UploadResult;
import com.fenrovio.base.oss.core.internal.UploadCallback;
import com.fenrovio.base.oss.core.internal.Utils;

public class AliUploader extends RealBaseUploader {

    /**
     * Handle of the running put, set each time startUpload runs.
     */
    public OSSAsyncTask uploadTask;
    /**
     * Starts at 0, so the first progress event always passes the one-second throttle.
     */
    public long lastProgressTime=0;

    public AliUploader(UploadClient client, UploadModel model) {
        super(client, model);
    }

    /**
     * Each call builds a new client and starts a new put; nothing stops a second call from
     * starting a parallel upload.
     */
    public final void startUpload() {
        // Temporary STS credentials made from the model's access key, secret and security token.
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(model.getAccessKey(), model.getAccessKeySecret(), model.getSecurityToken());
        ClientConfiguration conf = new ClientConfiguration();
        // Timeouts and the retry count come from the UploadClient, so every upload from one client
        // shares them.
        conf.setConnectionTimeout(client.getConnectTimeout());
        conf.setSocketTimeout(client.getReadTimeout());
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(client.getMaxRetries()); // 失败后最大重试次数
        // The context is found through reflection and may be null when no Application can be
        // located.
        OSS oss = new OSSClient(Utils.getApplication(), model.getEndPoint(), credentialProvider, conf);
        OSSLog.enableLog();
        //若没有传入本地上传的短文件路径， 就默认传入原文件的位置
        String path;
        Object pathParam = model.getParams().get("path");
        if(pathParam ==null){
            path = model.getPath();
        }else{
            // A non-String "path" param throws ClassCastException here, before any request is
            // made.
            path = (String)pathParam;
        }
        String objectKey = model.getObjectKey();
        PutObjectRequest put = new PutObjectRequest(model.getBucket(), objectKey, path);
        ObjectMetadata meta = new ObjectMetadata();
        meta.setContentDisposition("inline"); // 数据在浏览器中直接打开
        put.setMetadata(meta);

        // 设置上传进度
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Thread.currentThread().getName();
                long curTime = System.currentTimeMillis();
                // Drops any event that arrives 1000 ms or less after the last one reported, so the
                // final 100% update may never be delivered.
                if(curTime -lastProgressTime >1000){
                    lastProgressTime = curTime;
                    if(callback!= null){
                        // Arguments are reordered to fit UploadCallback: the total comes first,
                        // then the bytes sent so far.
                        callback.onProgress(model.getTag(),totalSize,currentSize);
                    }
                }
            }
        });

        // Starts the put asynchronously; the outcome arrives only through the two methods below.
        uploadTask = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Thread.currentThread().getName();
                UploadResult uploadResult = new UploadResult();
                // The built URL is stored in objectKey; url and fileSize stay at null and 0.
                uploadResult.setObjectKey(buildObjectUrl(request.getObjectKey()));
                if(callback != null){
                    callback.onSuccess(model.getTag(),uploadResult);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                Thread.currentThread().getName();
                // A client-side error takes precedence when both exceptions are set.
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                    if(callback != null){
                        callback.onError(model.getTag(),clientExcepion);
                    }
                } else if (serviceException != null) {
                    if(callback != null){
                        callback.onError(model.getTag(),serviceException);
                    }
                } else {
                    // Covers the case where the SDK supplies neither exception, so the caller
                    // still gets an onError.
                    if(callback != null){
                        callback.onError(model.getTag(),
                                new IllegalStateException("AliUploader asyncPutObject onFailure, clientException and serviceException is null"));
                    }
                }

            }
        });

    }

    /**
     * Joins a scheme and host, both taken from the endpoint by inherited helpers, with the bucket
     * and key; bucket "b" and key "a/x.png" give "<scheme>://b.<host>/a/x.png".
     */
    public final String buildObjectUrl(String objectKey){
        return String.format("%s://%s.%s/%s",getScheme2(model.getEndPoint()),model.getBucket(),getHost2(model.getEndPoint()),objectKey);
    }

    @Override
    public void cancel() {
        // Reports the failure once and returns without starting any upload.
        if(hasMissingConfig()){
            if(callback != null){
                // The message shows the access key, bucket and endpoint in full; the secret and
                // token show "***" when set and an empty string when absent.
                callback.onError(model.getTag(), new IllegalArgumentException(
                        String.format("Missing required upload parameters,accessKey：%s,accessKeySecret：%s,securityToken：%s,bucket：%s,endPoint：%s",
                                model.getAccessKey(),
                                TextUtils.isEmpty(model.getAccessKeySecret()) ? "" : "***",
                                TextUtils.isEmpty(model.getSecurityToken()) ? "" : "***",
                                model.getBucket(),
                                model.getEndPoint()
                        )));
            }
            return;
        }

       // Runs only when the configuration check passes.
       startUpload();
    }
}
