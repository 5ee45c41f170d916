/*
 * Uploads one file, or one byte range of it, to the storage server as a multipart/form-data POST,
 * as a Runnable run on a worker thread. run builds the URL with buildUploadUrl and the headers
 * with buildHeaders, then calls uploadFile, which streams the bytes, reads the response through
 * openDecodedStream and reports the outcome through the notify methods to the callback. Another
 * thread can set stopped to end the transfer early, and the task's latch is counted down once the
 * upload returns.
 */
package com.fenrovio.base.oss.minio.thread;

import android.text.TextUtils;

import com.fenrovio.base.oss.minio.OssAuthHeaderHelper;
import com.fenrovio.base.oss.minio.model.Config;
import com.fenrovio.base.oss.minio.model.SubTaskModel;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public class SubUploadTask implements Runnable {

    public SubUploadTakCallback callback;
    public SubTaskModel taskModel;
    /**
     * Written by another thread and read between chunks, so volatile makes the change visible to
     * the uploading thread without locking.
     */
    public volatile boolean stopped;

    /**
     * Matching uses contains, so a value such as "x-gzip" still selects GZIP; gzip is tested
     * before deflate, and any other encoding falls back to the raw stream.
     */
    public final InputStream openDecodedStream(HttpURLConnection conn) throws IOException {
        // 检查响应头中的 Content-Encoding
        String contentEncoding = conn.getHeaderField("Content-Encoding");

        if (TextUtils.isEmpty(contentEncoding)) {
            // 没有压缩，直接返回原始流
            return conn.getInputStream();
        } else if (contentEncoding.contains("gzip")) {
            // 解压 GZIP 流
            return new GZIPInputStream(conn.getInputStream());
        } else if (contentEncoding.contains("deflate")) {
            // 解压 Deflate 流
            return new InflaterInputStream(conn.getInputStream());
        } else {
            // 不支持的压缩类型，直接返回原始流
            return conn.getInputStream();
        }
    }

    /**
     * Each notify method is a no-op when no callback was supplied, so the upload can run without a
     * listener.
     */
    public final void notifyError(String errorInfo) {
        if (callback != null) {
            callback.onError(errorInfo);
        }
    }

    public final void notifyProgress(long progress) {
        if (callback != null) {
            callback.onProgress(progress);
        }
    }

    public final void notifyStop() {
        if (callback != null) {
            callback.stop();
        }
    }

    public final void notifySuccess(String resultStr) {
        if (callback != null) {
            callback.onSuccess(resultStr);
        }
    }

    /**
     * Starts from a copy of the shared auth headers, so adding osToken and osFileName never
     * changes the map the helper returned; either key is added only when its value is non-empty.
     */
    public final Map buildHeaders() {
        Map<String, String> pheader = new HashMap<>(OssAuthHeaderHelper.buildHeaders());
        if (!TextUtils.isEmpty(taskModel.getBucket())) {
            pheader.put("osToken", taskModel.getBucket());
        }
        if (!TextUtils.isEmpty(taskModel.getObjectKey())) {
            pheader.put("osFileName", taskModel.getObjectKey());
        }
        return pheader;
    }

    /**
     * An empty etag selects the single-request upload; otherwise the multipart endpoint is used
     * with partNumber one-based, so partIndex 0 is sent as partNumber=1.
     */
    public final String buildUploadUrl() {
        String uploadurl;
        if (TextUtils.isEmpty(taskModel.getEtag())) {
            uploadurl = Config.basePath + "/file/upload?bucketName=" + taskModel.getUploadId();
        } else {
            uploadurl = Config.basePath + "/file/multi/upload?bucketName=" + taskModel.getUploadId() + "&key=" + taskModel.getObjectKey() + "&partNumber=" + (taskModel.getPartIndex() + 1) + "&uploadId=" + taskModel.getEtag();
        }
        return uploadurl;
    }

    public SubUploadTask(SubTaskModel taskModel, SubUploadTakCallback callback) {
        this.taskModel = taskModel;
        this.callback = callback;
    }

    /**
     * Missing path or file is reported through onError and nothing is sent; no stop or success
     * follows in that case.
     */
    public final void uploadFile(String actionUrl, String uploadFilePath, Map headers) {
        if (TextUtils.isEmpty(uploadFilePath)) {
            notifyError("文件路径为空");
            return;
        }
        File uploadFile = new File(uploadFilePath);
        if (!uploadFile.exists()) {
            notifyError("上传的文件不存在");
            return;
        }
        String separator = "--";
        // A random UUID as the boundary makes it very unlikely to occur inside the file bytes.
        String boundary = UUID.randomUUID().toString();
        StringBuilder beginInfoBuild = new StringBuilder();
        beginInfoBuild.append(separator).append(boundary).append("\r\n");
        beginInfoBuild.append("Content-Disposition: form-data; name=\"" + "file" + "\"; filename=\"").append(taskModel.getObjectKey())
                .append("\"\r\n");
        beginInfoBuild.append("Content-Type: multipart/form-data\r\n");
        beginInfoBuild.append("Content-Transfer-Encoding: binary\r\n");
        beginInfoBuild.append("\r\n");
        byte[] beginInfo = beginInfoBuild.toString().getBytes(StandardCharsets.UTF_8);

        StringBuilder endInfoBuild = new StringBuilder();
        endInfoBuild.append("\r\n").append(separator).append(boundary).append(separator).append("\r\n");
        byte[] endInfo = endInfoBuild.toString().getBytes(StandardCharsets.UTF_8);

        RandomAccessFile accessFile = null;
        PrintWriter writer = null;
        HttpURLConnection conn = null;
        try {
            URL uploadUrl = new URL(actionUrl);
            String shortInfo = String.format("上传地址: %s", actionUrl);
            conn = (HttpURLConnection) uploadUrl.openConnection(Proxy.NO_PROXY);

            conn.setReadTimeout(Config.timeoutSeconds * 1000);
            conn.setDoInput(true); // 允许输入流
            conn.setDoOutput(true); // 允许输出流
            // The streamed body length is the form header plus the range from getFileSize (start)
            // to getOffset (end) plus the closing boundary; for example start 0 and end 1048576
            // declare beginInfo.length + 1048576 + endInfo.length bytes.
            conn.setFixedLengthStreamingMode(beginInfo.length + endInfo.length + taskModel.getOffset() - taskModel.getFileSize());
            conn.setUseCaches(false); // 不允许使用缓存
            conn.setAllowUserInteraction(false);
            conn.setRequestMethod("POST"); // 请求方式
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            conn.setRequestProperty("Content-Length", String.valueOf(beginInfo.length + (taskModel.getOffset() - taskModel.getFileSize()) + endInfo.length));
            // Caller headers are applied last, so they override any property of the same name set
            // above.
            if (null != headers) {
                for (String key : (Set<String>) headers.keySet()) {
                    String headerVal = (String) headers.get(key);
                    conn.setRequestProperty(key, headerVal);
                }
            }
            DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
            writer = new PrintWriter(new OutputStreamWriter(outStream, "utf-8"), true);
            accessFile = new RandomAccessFile(uploadFile, "r");
            // The header text goes through the writer but the file bytes go straight to outStream
            // beneath it, so the writer is flushed first to keep the header ahead of the file
            // data.
            writer.write(beginInfoBuild.toString());
            writer.flush();
            // Reading starts at the part's start position, so each part task sends only its own
            // slice of the shared file.
            accessFile.seek(taskModel.getFileSize());
            byte[] buffer = new byte[1024]; // 每次读取文件流的大小
            int len = 0;
            if (!TextUtils.isEmpty(taskModel.getEtag())) {
//            如果有返回的eTag那么就是分片上传
                long total = 0;
                final long subFileSize = taskModel.getOffset();
                // The loop ends once total reaches the range length end minus start, or at end of
                // file, or when stopped is set; each progress call reports only the bytes of that
                // chunk, not a running total.
                while (!stopped && (len = accessFile.read(buffer)) != -1) {
                    total += len;
                    outStream.write(buffer, 0, len);
                    notifyProgress((long) len);
                    if (total >= (subFileSize - taskModel.getFileSize())) {
                        break;
                    }
                }
                String logInfo = String.format("第%s  片文件,开始位置%s,结束位置%s,上传长度upload: total--->%s", taskModel.getPartIndex(), taskModel.getFileSize(), taskModel.getOffset(), total);
            } else {
                // Without an etag the loop reads from the start position to the end of the file.
                while (!stopped && (len = accessFile.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                    notifyProgress(len);
                }
                String logInfo = String.format("full文件,开始位置%s,结束位置%s", taskModel.getFileSize(), taskModel.getOffset());
            }
            outStream.flush();

            writer.write(endInfoBuild.toString());
            writer.flush();
            // A stopped upload reports through stop only and never reads the server response, so
            // no success or error is sent for it.
            if (stopped) {
                notifyStop();
                return;
            }
            // 读取服务器响应
            int responseCode = conn.getResponseCode();
            // 请求返回码
            if (responseCode != 200) {
                String errinfo = "response msg: " + conn.getResponseMessage() + "，code: " + responseCode;
                notifyError(taskModel.taskKey + "    " + conn.getResponseMessage());
                return;
            }
            BufferedReader inputStream = null;
            StringBuilder outputBuilder = new StringBuilder();
            try {
                InputStream inputStream1 = openDecodedStream(conn);
                inputStream = new BufferedReader(new InputStreamReader(inputStream1));
                String line = null;
                // Lines are joined without their line breaks, so onSuccess receives the body as
                // one string.
                while ((line = inputStream.readLine()) != null) {
                    outputBuilder.append(line);
                }
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            notifySuccess(outputBuilder.toString());
        } catch (IOException e) {
            e.printStackTrace();
            notifyError(taskModel.taskKey + "    " + e.toString());
        } finally {
            // Closing the writer also closes the connection's output stream under it; the file and
            // the connection are released even when the upload failed or stopped.
            if (writer != null) {
                writer.flush();
                if (writer.checkError()) {
                    String logInfo = taskModel.taskKey;
                }
                writer.close();
            }
            if (null != accessFile) {
                try {
                    accessFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    public void run() {
        // Naming the thread after the task key makes each part's worker identifiable.
        Thread.currentThread().setName(taskModel.taskKey);
        String threadName = taskModel.taskKey;
        uploadFile(buildUploadUrl(), taskModel.getLocalPath(), buildHeaders());
        // The latch is counted down after uploadFile returns, whatever the outcome, so whoever
        // waits on it can go on once every part has finished.
        taskModel.getLatch().countDown();
        String info = taskModel.taskKey;
    }

    /**
     * Callers must expect exactly one of stop, onError or onSuccess per run, with any number of
     * onProgress calls before it.
     */
    public interface SubUploadTakCallback {
        void stop();

        void onError(String errorInfo);

        void onProgress(long progress);

        void onSuccess(String resData);
    }
}
