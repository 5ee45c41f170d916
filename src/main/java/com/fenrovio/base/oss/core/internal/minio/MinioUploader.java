/*
 * Uploads one local file through an HTTP file service in front of Minio, either as one request or
 * as parallel parts that the server then merges. cancel() is the entry point: it sets the shared
 * Config.basePath from the SDK's base URL and runs doUpload() on the calling thread, which blocks
 * on a latch sized to the number of part tasks. doUpload fetches a key with requestPublicKey() and
 * derives the object name and the signed file name from it. For large files it also fetches an
 * upload id, runs SubUploadTask parts on a pool of ten threads, and posts the collected part
 * replies to completeMultipartUpload(). Results reach the callback through the notify methods,
 * which also clear the tag from pendingTags.
 */
package com.fenrovio.base.oss.core.internal.minio;

import android.text.TextUtils;

import com.fenrovio.base.oss.core.RealBaseUploader;
import com.fenrovio.base.oss.core.UploadClient;
import com.fenrovio.base.oss.core.UploadModel;
import com.fenrovio.base.oss.core.UploadResult;
import com.fenrovio.base.oss.minio.EncryptUtil;
import com.fenrovio.base.oss.minio.OssAuthHeaderHelper;
import com.fenrovio.base.oss.minio.model.Config;
import com.fenrovio.base.oss.minio.model.Constants;
import com.fenrovio.base.oss.minio.model.SubTaskModel;
import com.fenrovio.base.oss.minio.thread.SubUploadTask;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.fenrovio.jimsdk.utils.LatMHttpUtils;
import com.fenrovio.jimsdk.utils.StringUtils;

import com.drasano.RecordHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use oss Server to upload files
 */
public class MinioUploader extends RealBaseUploader {
    /**
     * Checked once at the start of doUpload, where a true value makes it return without doing
     * anything; the part tasks' stop state is kept in a separate local flag of the same name.
     */
    public boolean isStop = false;
    /**
     * Maps each in-flight tag to the model's object key; the entry is added before the part tasks
     * start and removed by notifyFailure, notifySuccess and notifyStopped.
     */
    public Map pendingTags = new HashMap();

    public MinioUploader(UploadClient client, UploadModel model) {
        super(client, model);
    }

    private void doUpload() {
        if (!isStop) {
            // The calling thread is renamed to the tag and then blocks on the latch below until
            // the tasks finish.
            Thread.currentThread().setName(model.getTag());
            // Up to ten parts upload at once; further parts wait in the pool's queue.
            ExecutorService cachedThreadPool = Executors.newFixedThreadPool(10);
            Map params = model.getParams();
            Object path = params.get("path");
            final String localPath = path == null ? model.getPath() : (String) path;
            final File file = new File(localPath);
            final long total = file.length();
            String name = file.getName();
            // Hashing the current time together with the file name gives a new base name on each
            // call, so two uploads of the same file get different object names.
            final String localPathMD5 = StringUtils.md5(System.currentTimeMillis() + name);
            // The key is needed to sign the file name; without it no task is started, and the pool
            // is shut down before the failure is reported.
            String osToken = requestPublicKey();
            if (TextUtils.isEmpty(osToken)) {
                cachedThreadPool.shutdown();
                notifyFailure(model.getTag(), new Exception("Minio public key request failed"));
                return;
            }
            String objectName = buildObjectName(name, localPathMD5);
            // In requestUploadId and completeMultipartUpload, osFileName is sent as the osToken
            // header and objectName as the osFileName header.
            String osFileName = signFileKey(osToken, objectName);
            // The "type" param must be an Integer; it selects the bucket path through
            // Constants.getPathForType.
            String bucketName = Constants.getPathForType((Integer) (params.get("type")));
            // Part replies arrive from pool threads in completion order, so the list is
            // synchronised; each reply carries its own part number for the merge request.
            final List sliceResult = Collections.synchronizedList(new ArrayList<>());
            // Files larger than Config.maxFileSize go in parts; files of that size or smaller go
            // in one request.
            final boolean isMultipartUpload = total > Config.maxFileSize;
            String uploadId = null;
            final AtomicBoolean isUploadFail = new AtomicBoolean();
            // Local flag set by a part's stop callback; it shadows the isStop field.
            final AtomicBoolean isStop = new AtomicBoolean();
            final long startTime = System.currentTimeMillis();
            pendingTags.put(model.getTag(), model.getObjectKey());
            CountDownLatch countDownLatch;
            if (isMultipartUpload) {
                // Each part is Config.partSize bytes except the last. Example: 25 MB with a 10 MB
                // part size gives ceil(2.5) = 3 parts, covering bytes 0-10, 10-20 and 20-25 MB.
                int totalCount = (int) Math.ceil(total * 1.f / Config.partSize);
                uploadId = requestUploadId(osFileName, objectName, bucketName);
                if (TextUtils.isEmpty(uploadId)) {
                    cachedThreadPool.shutdown();
                    notifyFailure(model.getTag(), new Exception("Minio upload id request failed"));
                    return;
                }
                // The latch is sized to the part count and handed to each task, so the await below
                // waits for all of them.
                countDownLatch = new CountDownLatch(totalCount);
                final AtomicLong tmpProgress = new AtomicLong(0);
                for (int i = 0; i < totalCount; i++) {
                    // Each part's id is the base name plus its index. Its start byte goes in
                    // fileSize and its end byte in offset, and the last part ends at the file
                    // length. Other values travel under these setter names: uploadId in etag,
                    // bucketName in uploadId, the tag in mimeType, the signed name in bucket and
                    // the file name in endpointUrl.
                    SubTaskModel slice = new SubTaskModel(localPathMD5 + "-" + i);
                    slice.setEtag(uploadId);
                    slice.setUploadId(bucketName);
                    slice.setMimeType(model.getTag());
                    slice.setFileSize(i * Config.partSize);
                    slice.setPartIndex(i);
                    slice.setBucket(osFileName);
                    slice.setObjectKey(objectName);
                    if (i == totalCount - 1) {
                        slice.setOffset(total);
                    } else {
                        slice.setOffset((i + 1) * Config.partSize);
                    }
                    slice.setLatch(countDownLatch);
                    slice.setEndpointUrl(name);
                    slice.setLocalPath(localPath);

                    SubUploadTask subUploadTask = new SubUploadTask(slice, new SubUploadTask.SubUploadTakCallback() {
                        // Each part has its own callback and so its own throttle clock; only the
                        // byte counter is shared across parts.
                        private AtomicLong lastUpdate = new AtomicLong(0);

                        @Override
                        public void onSuccess(String res) {
                            sliceResult.add(res);
                        }

                        @Override
                        public void onError(String error) {
                            // shutdownNow tries to stop running parts by interrupting them and
                            // drops queued ones; the fail flag then skips the merge request after
                            // the await.
                            cachedThreadPool.shutdownNow();
                            isUploadFail.set(true);
                            notifyFailure(model.getTag(), new Exception(error));
                        }

                        @Override
                        public void stop() {
                            isStop.set(true);
                            notifyStopped(model.getTag());
                        }

                        @Override
                        public void onProgress(long current) {
                            // Each call passes a byte delta; the shared AtomicLong adds up the
                            // deltas from all parts into the count for the whole file.
                            long progress = tmpProgress.addAndGet(current);
                            if (System.currentTimeMillis() - lastUpdate.get() > 500) {
                                lastUpdate.set(System.currentTimeMillis());
                                notifyProgress(model.getTag(), file.length(), progress);
                            }
                            // A report is always sent once the sum reaches the file length, even
                            // inside the 500 ms window, so the caller sees the final total.
                            if (progress == file.length()) {
                                notifyProgress(model.getTag(), file.length(), progress);
                            }
                        }
                    });
                    cachedThreadPool.execute(subUploadTask);
                }
            } else {
                countDownLatch = new CountDownLatch(1);
                // The whole file is one slice from byte 0 to the file length, with no upload id.
                SubTaskModel slice = new SubTaskModel(localPathMD5 + "-full");
                slice.setFileSize(0);
                slice.setOffset(total);
                slice.setEndpointUrl(name);
                slice.setLocalPath(localPath);
                slice.setMimeType(model.getTag());
                slice.setUploadId(bucketName);
                slice.setBucket(osFileName);
                slice.setObjectKey(objectName);
                slice.setLatch(countDownLatch);

                SubUploadTask subUploadTask = new SubUploadTask(slice, new SubUploadTask.SubUploadTakCallback() {

                    // Plain fields are used here because only this one task uses this callback.
                    private long totalBytes = 0;

                    private long lastUpdate;

                    @Override
                    public void onError(String error) {
                        notifyFailure(model.getTag(), new Exception(error));
                    }

                    @Override
                    public void onProgress(long current) {
                        totalBytes += current;
                        if (System.currentTimeMillis() - lastUpdate > 500) {
                            lastUpdate = System.currentTimeMillis();
                            notifyProgress(model.getTag(), file.length(), totalBytes);
                        }
                        if (totalBytes == file.length()) {
                            notifyProgress(model.getTag(), file.length(), totalBytes);
                        }
                    }

                    @Override
                    public void onSuccess(String res) {
                        long indent = System.currentTimeMillis();
                        UploadResult result = null;
                        JSONObject jsonObject = null;
                        String data = null;
                        String responseBody = null;
                        try {
                            // The single-request reply is decrypted and its "data" field parsed
                            // for the object key; a JSON error leaves result null.
                            responseBody = LatMHttpUtils.getInstance().decryptResponse("", res);// 处理解密
                            jsonObject = new JSONObject(responseBody);
                            if (jsonObject.has("data")) {
                                data = jsonObject.getString("data");
                                result = parseUploadResult(data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // A null result and a result without an object key both count as failure,
                        // and the message carries the raw and decrypted replies.
                        if (result == null || TextUtils.isEmpty(result.getObjectKey())) {
                            notifyFailure(model.getTag(), new Exception("Minio 上传失败" + " 失败原因: 上传成功"
                                    + " res: " + res + "responseBody" + responseBody));
                        } else {
                            notifySuccess(model.getTag(), result);
                        }

                    }

                    @Override
                    public void stop() {
                        notifyStopped(model.getTag());
                    }

                });
                cachedThreadPool.execute(subUploadTask);

            }
            // Waits until the latch reaches zero; if the wait throws, the stack trace is printed
            // and the code below still runs.
            try {
                countDownLatch.await();
            } catch (Exception e) {
                e.printStackTrace();
            }
            cachedThreadPool.shutdown();
            // The single-request path already reported from its callback, so only the multipart
            // path has a step after the wait.
            if (isMultipartUpload) {
                long endTime = System.currentTimeMillis();
                if (isUploadFail.get() || isStop.get()) { // 在单个文件失败的情况下，会关闭后面的所有分片请求，但是还是会回调 complete

                } else {
                    // 通知服务器合并
                    UploadResult uploadResult = completeMultipartUpload(osFileName, bucketName, uploadId, objectName, sliceResult);
                    // As in the single path, a missing or empty object key in the merge reply is
                    // treated as failure.
                    if (uploadResult == null || TextUtils.isEmpty(uploadResult.getObjectKey())) {
                        notifyFailure(model.getTag(), new Exception("Minio 上传失败" + " 失败原因: 上传成功" + " sliceResult: " + sliceResult));
                    } else {
                        notifySuccess(model.getTag(), uploadResult);
                    }
                }
            }

        }

    }

    /**
     * Removes the tag before reporting, so pendingTags no longer lists uploads that have ended.
     */
    public final void notifyFailure(String tag, Exception e) {
        pendingTags.remove(tag);
        if (callback != null) {
            callback.onError(tag, e);
        }
    }

    /**
     * Builds the merge request: for each part reply it reads data.partNumber and data.etag and
     * writes them as partNumber and tag. Example: a reply whose data holds partNumber 2 and etag x
     * becomes the entry {partNumber 2, tag x}. If any reply fails to parse, the error is logged
     * and the JSON built so far is still returned.
     */
    public final String buildCompleteBody(String bucketName, String osFileName, String uploadId, List sliceResult) {
        JSONObject json = new JSONObject();
        try {
            json.put("bucketName", bucketName);
            JSONArray jsonArray = new JSONArray();
            for (Object o : sliceResult) {
                JSONObject jsonObject = new JSONObject((String) o);
                JSONObject object = new JSONObject();
                object.put("partNumber", jsonObject.getJSONObject("data").getString("partNumber"));
                object.put("tag", jsonObject.getJSONObject("data").getString("etag"));
                jsonArray.put(object);
            }
            json.put("eTagList", jsonArray);
            json.put("fileUri", osFileName);
            json.put("uploadId", uploadId);

        } catch (Exception e) {
            e.printStackTrace();
            RecordHelper.getInstance().recordImage(model.getTag(), "MinioUploader generateJsonParams failed", e);
        }
        return json.toString();
    }

    public final String buildObjectName(String name, String localPathMD5) {
        // Keeps only the text from the last dot onward: "photo.jpg" gives the base name plus
        // ".jpg", "a.tar.gz" gives the base name plus ".gz", and a name without a dot gives the
        // base name alone.
        return localPathMD5 + (name.lastIndexOf(".") >= 0 ? name.substring(name.lastIndexOf(".")) : "");
    }

    public final String signFileKey(String osToken, String objectName) {
        // The signed name is the lower-case hex output of EncryptUtil over the key followed by the
        // object name.
        return EncryptUtil.encryptToLowerHex(osToken + objectName);
    }

    /**
     * Asks the service for a multipart upload id, with bucket and file URI URL-encoded in the
     * query string. It returns the decrypted reply's "data" field, or an empty string on a non-200
     * code, a reply without data, or any exception; doUpload treats an empty string as failure.
     */
    public final String requestUploadId(String osToken, String objectName, String bucketName) {
        HttpURLConnection connection = null;
        try {
            String httpParams = Config.basePath + "/file/multi/getId?bucketName=" + URLEncoder.encode(bucketName, "UTF-8")
                    + "&fileUri=" + URLEncoder.encode(objectName, "UTF-8");
            URL url = new URL(httpParams);
            // NO_PROXY makes the request bypass any system proxy.
            Proxy proxy = Proxy.NO_PROXY;
            connection = (HttpURLConnection) url.openConnection(proxy);
            connection.setRequestMethod("POST");
            connection.setReadTimeout(20000);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("osToken", osToken);
            connection.setRequestProperty("osFileName", objectName);
            OssAuthHeaderHelper.setHeaders(connection);
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer buffer = new StringBuffer();
                String line;
                // readLine strips line breaks, so a multi-line reply is joined into one string
                // before decryption.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                reader.close();
                inputStream.close();
                connection.disconnect();

                String responseBody = buffer.toString();
                String decodeParams = LatMHttpUtils.getInstance().decryptResponse("", responseBody);
                JSONObject json = new JSONObject(decodeParams);
                if (json.has("data")) {
                    json.getString("data");
                    return json.getString("data");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            RecordHelper.getInstance().recordImage(model.getTag(), "MinioUploader getUploadId failed", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return "";
    }

    /**
     * This returns the "data" field of the decrypted reply, or an empty string on any failure.
     * doUpload fails the upload when it is empty.
     */
    public final String requestPublicKey() {
        HttpURLConnection connection = null;
        try {
            String httpParams = Config.basePath + "/public-key/getKey";
            URL url = new URL(httpParams);
            Proxy proxy = Proxy.NO_PROXY;
            connection = (HttpURLConnection) url.openConnection(proxy);
            connection.setRequestMethod("POST");
            connection.setReadTimeout(20000);
            connection.setInstanceFollowRedirects(true);
            // Unlike the other two requests, this one sends no osToken or osFileName headers, only
            // the helper's headers.
            OssAuthHeaderHelper.setHeaders(connection);
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer buffer = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                inputStream.close();
                reader.close();
                connection.disconnect();
                String responseBody = buffer.toString();
                String decodeParams = LatMHttpUtils.getInstance().decryptResponse("", responseBody);
                JSONObject jsonObject = new JSONObject(decodeParams);
                if (jsonObject.has("data")) {
                    String data = jsonObject.getString("data");
                    return data;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            RecordHelper.getInstance().recordImage(model.getTag(), "MinioUploader getUploadPublicKey failed", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return "";
    }

    /**
     * Posts the merge request and returns the parsed result only when the reply has HTTP 200, a
     * code equal to HttpData.CODE_SUCCESS and a data field. Every other case is logged with a
     * reason and returns null, which doUpload reports as failure.
     */
    public final UploadResult completeMultipartUpload(String token, String bucketName, String uploadId, String osFileName, List sliceResult) {
        HttpURLConnection connection = null;
        try {
            String httpParams = Config.basePath + "/file/multi/complete";
            Proxy proxy = Proxy.NO_PROXY;
            URL url = new URL(httpParams);
            connection = (HttpURLConnection) url.openConnection(proxy);
            connection.setRequestMethod("POST");
            connection.setReadTimeout(20000);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty("Connection", "keep-Alive");
            connection.setRequestProperty("Content-type", "application/json");
            connection.setRequestProperty("osToken", token);
            connection.setRequestProperty("osFileName", osFileName);
            OssAuthHeaderHelper.setHeaders(connection);
            // The body written after connect() is the JSON from buildCompleteBody, encoded as
            // UTF-8.
            connection.connect();
            String params = buildCompleteBody(bucketName, osFileName, uploadId, sliceResult);
            OutputStream writer = connection.getOutputStream();
            writer.write(params.getBytes(StandardCharsets.UTF_8));
            writer.flush();
            writer.close();
            String message = "";
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer buffer = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                inputStream.close();
                reader.close();
                connection.disconnect();

                String responseBody = buffer.toString();
                String decodeParams = LatMHttpUtils.getInstance().decryptResponse("", responseBody);
                JSONObject object = new JSONObject(decodeParams);
                if (object.has("code") && object.getInt("code") == HttpData.CODE_SUCCESS
                        && object.has("data")) {
                    object.getString("data");
                    return parseUploadResult(object.getString("data"));
                } else {
                    message = "responseBody decode error, responseBody= " + decodeParams;
                }
            } else {
                message = "responseCode= " + connection.getResponseCode();
            }
            RecordHelper.getInstance().recordImage(model.getTag(), "MinioUploader getUploadResult response fail, desc= " + message, null);
        } catch (Exception e) {
            e.printStackTrace();
            RecordHelper.getInstance().recordImage(model.getTag(), "MinioUploader getUploadResult failed", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * Always returns an object; the object key is set only when the data JSON has a uri, so
     * callers check the key rather than only checking for null. Malformed JSON is logged and
     * yields an empty result.
     */
    public final UploadResult parseUploadResult(String data) {
        UploadResult result = new UploadResult();
        try {
            JSONObject object = new JSONObject(data);
            if (object.has("uri")) {
                String uri = object.getString("uri");
                result.setObjectKey(uri);

            }
        } catch (Exception e) {
            e.printStackTrace();
            RecordHelper.getInstance().recordImage(model.getTag(), "MinioUploader parseResult failed, json= " + data, e);
        }

        return result;
    }

    public final void notifyProgress(String tag, long total, long current) {
        callback.onProgress(tag, total, current);
    }

    /**
     * Config.basePath is static, so this changes the service root for every uploader; example:
     * base "X" gives "X/oss", the prefix of every request URL in this class.
     */
    public void setBaseUrl(String baseUrl) {
        Config.basePath = baseUrl + "/oss";
    }

    /**
     * Clears the tag like the other notify methods, then reports through the callback's onStart.
     */
    public final void notifyStopped(String tag) {
        pendingTags.remove(tag);
        if (callback != null) {
            callback.onStart(tag);
        }
    }

    public final void notifySuccess(String tag, UploadResult result) {
        pendingTags.remove(tag);
        if (callback != null) {
            callback.onSuccess(tag, result);
        }
    }

    @Override
    public void cancel() {
        // The base path is set before doUpload because every request URL built there starts with
        // it.
        setBaseUrl(JIMSdk.getInstance().getConfig().getServerConfig().getBaseUrl());
        doUpload();
    }
}
