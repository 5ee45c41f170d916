/*
 * Process-wide singleton that starts uploads and fans their callbacks out to registered listeners
 * on the Android main thread. Construction reads OSS settings from stored boot info. When the
 * config type is "0", upload builds the upload model directly; otherwise it first fetches STS
 * credentials over HTTP and puts them, with the bucket, endpoint and region, into the model. The
 * model goes to one shared UploadClient, whose uploader reports back through a single
 * UploadCallback. Every failure path, including argument checks and STS errors, goes through
 * dispatchFailure, which wraps any other exception so that listeners receive an UploadException.
 */
package com.fenrovio.base.oss;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fenrovio.base.http.api.StsTokenApi;
import com.fenrovio.base.oss.core.UploadClient;
import com.fenrovio.base.oss.core.UploadModel;
import com.fenrovio.base.oss.core.UploadResult;
import com.fenrovio.base.oss.core.internal.UploadCallback;
import com.fenrovio.base.oss.core.internal.Utils;
import com.fenrovio.base.oss.interceptor.FileEncryptInterceptor;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.model.BootInfo;
import com.fenrovio.jimsdk.utils.StringUtils;
import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.dradario.network.entity.RaceHttpResultEntity;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 调用步骤:
 * 1. 通过 {@link UploadManager#getInstance()} 获取实例，构造时读取 OSS 配置，用于决定是否需要sts
 * 2. 上传时调用 {@link UploadManager#upload(String, int, String)} 开始上传即可
 * 3.结果回调 {@link UploadListener#onStart(String)}、{@link UploadListener#onSuccess(String, UploadResult)}、{@link UploadListener#onProgress(String, long, long)} 监听上传进程
 */

public class UploadManager {

    /**
     * Field initializers and the instance initializer block run before this body, so client,
     * listeners and mainHandler already exist when loadConfig runs.
     */
    private UploadManager() {
        loadConfig();
    }

    public volatile String ossRegionId;
    public volatile String ossEndPoint;
    public volatile String ossBucketName;
    /**
     * Selects path and backend: "0" skips STS, "2" adds the attachment prefix; it stays null until
     * boot info supplies it.
     */
    public volatile String ossConfigType;
    public volatile String cdnHost;
    public volatile boolean stsEnabled;
    /**
     * A single timestamp shared by all uploads, so progress throttling applies across every tag
     * together, not per tag.
     */
    public volatile long lastProgressTime;
    /**
     * Holder idiom: class initialization creates INSTANCE on the first getInstance call, and the
     * JVM guarantees it is created only once.
     */
    public static class InstanceHolder {
        public static final UploadManager INSTANCE = new UploadManager();
    }

    public static UploadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public UploadClient client;

    /**
     * Copy-on-write list, so a listener can be added or removed while a main-thread dispatch is
     * iterating it.
     */
    public List<UploadListener> listeners;

    /**
     * One callback shared by every uploader this manager starts; the tag identifies which upload
     * each event belongs to.
     */
    public UploadCallback callback = new UploadCallback() {
        @Override
        public void onError(String tag, Exception exception) {
            dispatchFailure(tag, exception);
        }

        @Override
        public void onSuccess(String tag, UploadResult result) {
            runOnMainThread(() -> {
                for (UploadListener listener : listeners) {
                    listener.onSuccess(tag,result);
                }
            });
        }

        @Override
        public void onProgress(String tag, long bytesWritten, long totalSize) {
            // 进度回调至少间隔 50ms
            if (System.currentTimeMillis() - lastProgressTime > 50) {
                lastProgressTime = System.currentTimeMillis();
                runOnMainThread(() -> {
                    for (UploadListener listener : listeners) {
                        listener.onProgress(tag,bytesWritten,totalSize);
                    }
                });
            }
        }

        @Override
        public void onStart(String tag) {
            runOnMainThread(() -> {
                for (UploadListener listener : listeners) {
                    listener.onStart(tag);
                }
            });
        }
    };
    /**
     * Bound to the main looper, so each listener callback runs on the UI thread whichever uploader
     * thread fired it.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());


    public final void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    {
        // The client uses 15*1000 read and connect timeouts, 3 retries, and FileEncryptInterceptor
        // ahead of the per-upload server step.
        this.listeners = new CopyOnWriteArrayList();
        client = new UploadClient.Builder()
                .setReadTimeout(15 * 1000)
                .setConnectTimeout(15 * 1000)
                .setMaxRetries(3).addInterceptor(new FileEncryptInterceptor())
                .build();
    }

    public void addListener(UploadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(UploadListener listener) {
        listeners.remove(listener);
    }

    /**
     * Leaves the fields unchanged when boot info or its config is missing, so an early call keeps
     * them null; calling it again overwrites the four fields with the stored values.
     */
    public void loadConfig(){
        BootInfo bootInfo = SpManager.getInstance().getBootInfo();
        if (bootInfo != null){
            RaceHttpResultEntity configInfo = bootInfo.getConfigInfo();
            if (configInfo != null) {
                ossConfigType = configInfo.getOss_config_type();
                ossEndPoint = configInfo.getOss_config_end_point();
                ossBucketName = configInfo.getOss_config_bucket_name();
                ossRegionId = configInfo.getOss_config_region_id();
            }
        }
    }

    /**
     * Bad input is reported asynchronously through dispatchFailure and never thrown; a null or
     * empty tag is passed to listeners as given.
     */
    public void upload(String path, @OssUploadType.Type int type, String tag) {
        if (TextUtils.isEmpty(path)) {
            dispatchFailure(tag, new IllegalArgumentException("The path is null or empty"));
            return;
        }
        if (TextUtils.isEmpty(tag)) {
            dispatchFailure(tag, new IllegalArgumentException("The tag is null or empty"));
            return;
        }

        // ossConfigType 为 "0" 时跳过 STS，直接上传
        if ("0".equals(ossConfigType)) {
            // On this direct path the object key is only the directory, such as the dated chat
            // image folder for type 4; no file name is appended, unlike on the STS path.
            String objectKey = OssPathFactory.getUploadPath(ossConfigType, type);
            UploadModel.Builder builder = new UploadModel.Builder()
                    .setPath(path).setTag(tag)
                    .withType(ossConfigType)
                    .setObjectKey(objectKey);
            builder.addParam("type", type);
            UploadModel model = builder.build();
            // The model type "0" together with the "type" param routes this model to the image or
            // file uploaders in RealBaseUploader.
            client.newUploader(model).upload(callback);
            return;
        }

        // The STS request is asynchronous, so the code below runs in its callbacks and reads
        // ossConfigType and the other fields when they fire.
        StsTokenApi api = new StsTokenApi();
        HttpEngine.postAsync(ApplicationLifecycle.getInstance(), api, new SimpleHttpCallback<HttpData<StsTokenApi.STSTokenResult>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                // getAccessUrl(true) supplies the media error type computed with the STS flag set.
                dispatchFailure(tag, new UploadException("sts onFail 接口獲取失敗, e= " + e.toString(), getAccessUrl(true)));
            }

            @Override
            public void onSucceed(HttpData data) {
                if(data.getData() == null){
                    dispatchFailure(tag, new UploadException("sts token is null", getAccessUrl(true)));
                    return;
                }
                StsTokenApi.STSTokenResult stsTokenResult = (StsTokenApi.STSTokenResult) data.getData();
                File file = new File(path);
                // The current millisecond count is concatenated with the file name before
                // conversion, so uploading the same file again gives a different key.
                String objectKeyName = StringUtils.toObjectName(System.currentTimeMillis()+file.getName());
                String objectKey = OssPathFactory.getUploadPath(ossConfigType,type) + objectKeyName;
                UploadModel.Builder builder = new UploadModel.Builder().setPath(path).setTag(tag).setObjectKey(objectKey);
                builder.addParam("type",type);
                UploadModel uploadModel = builder.build();
                StsTokenApi.STSTokenResult.CredentialsBean token = stsTokenResult.getCredentials();
                // The model built above is discarded on this failure, and no upload starts.
                if (token == null) {
                    dispatchFailure(tag, new UploadException("credentials is null", getAccessUrl(true)));
                    return;
                }
                // The region id is stored through setDomain, the expiration through setAlias,
                // stsEnabled through setMultipart and cdnHost through setContentType.
                uploadModel.setAccessKey(token.getAccessKeyId())
                        .setBucket(ossBucketName)
                        .setEndPoint(ossEndPoint)
                        .setDomain(ossRegionId)
                        .setAccessKeySecret(token.getAccessKeySecret())
                        .setSecurityToken(token.getSecurityToken())
                        .setAlias(token.getExpiration())
                        .setType(ossConfigType)
                        .setMultipart(stsEnabled)
                        .setContentType(cdnHost);
                client.newUploader(uploadModel).upload(callback);
            }
        });
    }

    /**
     * Any non-UploadException is wrapped with the non-STS media error type; the wrap happens
     * inside the loop, so each listener gets its own instance.
     */
    public final void dispatchFailure(String tag, Exception exception) {
        runOnMainThread(() -> {
            for (UploadListener listener : listeners) {
                if (exception instanceof UploadException) {
                    listener.onFailure(tag, exception);
                } else {
                    listener.onFailure(tag, new UploadException(exception.toString(), getAccessUrl(false)));
                }
            }
        });
    }
    /**
     * Returns Utils.toCode for the current config type and the STS flag; callers use the result as
     * the media error type.
     */
    public final String getAccessUrl(boolean isShowSts) {
        return Utils.toCode(ossConfigType, isShowSts);
    }
}
