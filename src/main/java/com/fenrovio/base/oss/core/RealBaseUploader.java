/*
 * Picks a concrete uploader for an upload model, registers it by tag, and runs its upload on the
 * client's dispatcher. createUploader maps the model type to a backend, and type "0" is further
 * split by the numeric upload type in the params into image or file uploaders. upload hands an
 * AsyncCall to the dispatcher; when the executor runs it, proceed builds an interceptor chain of
 * the client's interceptors followed by the server upload interceptor and starts it. Errors from
 * submission or execution go to the callback's onError, and every started or rejected call is
 * reported finished to the dispatcher.
 */
package com.fenrovio.base.oss.core;

import android.text.TextUtils;

import com.fenrovio.base.oss.OssUploadType;
import com.fenrovio.base.oss.core.internal.Exchange;
import com.fenrovio.base.oss.core.internal.NamedRunnable;
import com.fenrovio.base.oss.core.internal.RealUploadInterceptorChain;
import com.fenrovio.base.oss.core.internal.Upload2SeverInterceptor;
import com.fenrovio.base.oss.core.internal.UploadCallback;
import com.fenrovio.base.oss.core.internal.ali.AliUploader;
import com.fenrovio.base.oss.core.internal.minio.MinioS3Uploader;
import com.fenrovio.base.oss.core.internal.minio.MinioUploader;
import com.fenrovio.base.oss.core.internal.qcloud.QCloudUploader;
import com.fenrovio.base.oss.core.internal.zimfile.ZimFileFileUploader;
import com.fenrovio.base.oss.core.internal.zimfile.ZimFileImageUploader;
import com.drasano.Logger;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class RealBaseUploader implements Uploader {
    public final UploadClient client;
    public final UploadModel model;
    public UploadCallback callback;

    public RealBaseUploader(UploadClient client, UploadModel model) {
        this.client = client;
        this.model = model;
    }

    public static RealBaseUploader createUploader(UploadClient client, UploadModel model) {
        RealBaseUploader uploader;
        // A null type is treated as an unmatched type. Only "0" can reach the
        // image or file uploaders, because both checks require it; other unmatched types use
        // MinioUploader.
        switch (model.getType() == null ? "" : model.getType()) {
            case "1":
                uploader = new AliUploader(client, model);
                break;
            case "3":
                uploader = new QCloudUploader(client, model);
                break;
            case "2":
                uploader = new MinioS3Uploader(client, model);
                break;
            default:
                // For example, type "0" with upload type 7 and a.png gets the image uploader,
                // a.pdf gets the file uploader, and upload type 9 gets MinioUploader.
                if (isImageModel(model)) {
                    uploader = new ZimFileImageUploader(client, model);
                } else if (isVideoOrFileModel(model)) {
                    uploader = new ZimFileFileUploader(client, model);
                } else {
                    // 其余情况兜底使用 MinioUploader
                    uploader = new MinioUploader(client, model);
                }
                break;
        }
        // 按 tag 登记 Exchange
        client.getExchangeFinder().register(model.getTag(), new Exchange(uploader, model));
        return uploader;
    }

    /**
     * 判断是否为视频/语音/文件类型（走 ZimFileFileUploader）
     */
    public static boolean isVideoOrFileModel(UploadModel model) {
        // A missing or non-Integer "type" param returns false, so such a model cannot reach the
        // file uploader.
        if (!"0".equals(model.getType())) return false;
        Object typeObj = model.getParams().get("type");
        if (!(typeObj instanceof Integer)) return false;
        return OssUploadType.isVideoOrFileUpload((Integer) typeObj, model.getPath());
    }

    /**
     * 判断是图片类型（走 ZimFileImageUploader）
     */
    public static boolean isImageModel(UploadModel model) {
        if (!"0".equals(model.getType())) return false;
        Object typeObj = model.getParams().get("type");
        if (!(typeObj instanceof Integer)) return false;
        return OssUploadType.isImageUpload((Integer) typeObj, model.getPath());
    }

    @Override
    public void upload(UploadCallback callback) {
        // The callback field is set before enqueueing; the AsyncCall keeps its own reference,
        // which it uses for errors.
        this.callback = callback;
        this.client.getDispatcher().enqueue(new AsyncCall(callback));
    }

    @Override
    public Uploader clone() {
        return null;
    }

    /**
     * Runnable tracked by the dispatcher's deques; as an inner class it reads the outer model and
     * client, and its tag-based name is applied to the worker thread while it runs.
     */
    public final class AsyncCall extends NamedRunnable {
        public final UploadCallback callback;

        public AsyncCall(UploadCallback callback) {
            super("Uploader %s ", getTag());
            this.callback = callback;
        }

        @Override
        public void execute() throws IOException {
            proceed();
        }

        /**
         * Called after the dispatcher has moved this call to its running deque; if submission
         * throws, the call is reported as an error and removed here, otherwise run removes it.
         */
        public void executeOn(ExecutorService executorService) {
            boolean success = false;
            try {
                executorService.execute(this);
                success = true;
            } catch (Exception e) {
                Logger.logWarnWithTag("RealBaseUploader", "AsyncCall executeOn error, tag= " + model.getTag() + ", error= " + e);
                callback.onError(model.getTag(), e);
            } finally {
                if (!success) {
                    client.getDispatcher().finished(this);
                }
            }
        }

        @Override
        public void run() {
            Thread currentThread = Thread.currentThread();
            String oldName = currentThread.getName();
            // The thread name is set only for this call and restored in finally, because pool
            // threads are reused for other calls.
            currentThread.setName(name);
            try {
                execute();
            } catch (Exception e) {
                Logger.logWarnWithTag("RealBaseUploader", "AsyncCall execute error, tag= " + model.getTag() + ", error= " + e);
                callback.onError(model.getTag(), e);
            } finally {
                currentThread.setName(oldName);
                // Runs even after an error, removing this call from the running deque and
                // promoting waiting calls.
                client.getDispatcher().finished(this);
            }
        }
    }

    public String getScheme2(String uriString) {
        if (TextUtils.isEmpty(uriString)) return "https";
        try {
            String scheme = new URI(uriString).getScheme();
            return TextUtils.isEmpty(scheme) ? "https" : scheme;
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return "https";
        }
    }

    public String getHost2(String serverUrl) {
        if (TextUtils.isEmpty(serverUrl)) return serverUrl;
        String urlOrHost = serverUrl.contains("://") ? serverUrl : "https://" + serverUrl;
        try {
            String host = new URI(urlOrHost).getHost();
            if (!TextUtils.isEmpty(host)) return host;
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // 无法解析时取第一个 '/' 之前的部分
        int firstSlash = serverUrl.indexOf('/');
        return firstSlash < 0 ? serverUrl : serverUrl.substring(0, firstSlash);
    }

    public String getTag() {
        return model.getTag();
    }

    public boolean isEmptyString(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * True if any of the five credential or location fields is null or empty; region and other
     * fields are not checked.
     */
    public boolean hasMissingConfig() {
        String accessKey = model.getAccessKey();
        String accessKeySecret = model.getAccessKeySecret();
        String securityToken = model.getSecurityToken();
        String bucket = model.getBucket();
        String endPoint = model.getEndPoint();
        return isEmptyString(accessKey)
                || isEmptyString(accessKeySecret)
                || isEmptyString(securityToken)
                || isEmptyString(bucket)
                || isEmptyString(endPoint);
    }

    /**
     * A new list is built on each call, so the client's interceptor list is never modified; the
     * chain starts at index 0 with this model as its request.
     */
    public void proceed() throws IOException {
        List<UploadInterceptor> list = new ArrayList<>();
        list.addAll(client.getInterceptors());
        // 客户端拦截器之后追加上传到服务器的拦截器
        list.add(new Upload2SeverInterceptor(client));
        UploadInterceptor.UploadChain chain = new RealUploadInterceptorChain(list, 0, model);
        chain.proceed(model);
    }

    public void cancel() {

    }
}
