/*
 * Uploads a local file to the app server as a multipart POST and reports the outcome through the
 * inherited callback. The overridden cancel() resolves the file path, rejects missing files and
 * runs uploadFile synchronously on the calling thread, turning any thrown exception into an error
 * report. uploadFile writes a prebuilt header, the raw file bytes and a closing tail over one
 * HttpURLConnection and throttles progress reports. It then decrypts and parses the JSON reply
 * before reporting success. In this class the callback is reached only through the three notify
 * helpers.
 */
package com.fenrovio.base.oss.core.internal.zimfile;

import android.text.TextUtils;

import com.fenrovio.base.http.api.Api;
import com.fenrovio.base.oss.core.RealBaseUploader;
import com.fenrovio.base.oss.core.UploadClient;
import com.fenrovio.base.oss.core.UploadModel;
import com.fenrovio.base.oss.core.UploadResult;
import com.fenrovio.base.oss.core.internal.UploadCallback;
import com.fenrovio.base.oss.minio.ZimFileAuthHeaderHelper;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.fenrovio.jimsdk.utils.LatMHttpUtils;
import com.drasano.RecordHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ZimFileFileUploader extends RealBaseUploader {

    public ZimFileFileUploader(UploadClient client, UploadModel model) {
        super(client, model);
    }

    @Override
    public void cancel() {
        // A "path" entry in the params map overrides the model path.
        Object path = model.getParams().get("path");
        if (path == null) path = model.getPath();

        File file = new File((String) path);
        // A missing file is reported through onError, and no request is sent.
        if (!file.exists()) {
            notifyError(model.getTag(), new IOException("upload file not exists: " + path));
            return;
        }

        // Every exception from uploadFile is printed, recorded with RecordHelper and forwarded to
        // onError. This includes an exception thrown by the success callback itself.
        try {
            uploadFile(file);
        } catch (Exception e) {
            e.printStackTrace();
            RecordHelper.getInstance().recordImage(model.getTag(), "ZimFileFileUploader upload failed", e);
            notifyError(model.getTag(), e);
        }
    }

    /**
     * Reports errors by throwing, and notifies only progress and success itself, which is why
     * cancel() wraps it in a try block.
     */
    public final void uploadFile(File file) throws IOException, JSONException {
        String urlString = JIMSdk.getInstance().getConfig().getHttpConfig().getBaseUrl() + Api.uploadFile;
        String fileName = file.getName();
        // A fresh random UUID serves as the multipart boundary for each call, so every request has
        // its own delimiter.
        String boundary = UUID.randomUUID().toString();
        String lineEnd = "\r\n";
        String twoHyphens = "--";

        // A single part named "file". It holds the delimiter line, a Content-Disposition carrying
        // the file's own name, a Content-Type chosen by extension, and the blank line that ends
        // the part headers.
        String fileHeader = twoHyphens + boundary + lineEnd
                + "Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\""
                + lineEnd
                + "Content-Type: " + getMediaMimeType(file.getName()) + lineEnd
                + lineEnd;
        // A CRLF closes the file data, followed by the final --boundary-- delimiter that ends the
        // body.
        String fileTail = lineEnd + twoHyphens + boundary + twoHyphens + lineEnd;
        // Both strings are encoded once so that their byte lengths, not their character counts, go
        // into the fixed-length total. A non-ASCII file name makes the two counts differ.
        byte[] headerBytes = fileHeader.getBytes(StandardCharsets.UTF_8);
        byte[] tailBytes = fileTail.getBytes(StandardCharsets.UTF_8);

        HttpURLConnection connection = null;
        OutputStream outputStream = null;
        FileInputStream inputStream = null;
        try {
            // Proxy.NO_PROXY makes the connection go direct, ignoring any system proxy.
            connection = (HttpURLConnection) new URL(urlString).openConnection(Proxy.NO_PROXY);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            // Uses a ten-minute read timeout and a 30-second connect timeout.
            connection.setReadTimeout(10 * 60 * 1000);
            connection.setConnectTimeout(30 * 1000);
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // The declared length must match the bytes written exactly: a 200-byte header, a
            // 5000-byte file and a 44-byte tail give 5244. Fixed-length mode also lets the body
            // stream out without being buffered in memory. If the file's size changes during the
            // upload, the counts disagree and the request cannot complete.
            connection.setFixedLengthStreamingMode(headerBytes.length + file.length() + tailBytes.length);

            // Auth headers for the upload path are added last. setRequestProperty replaces values,
            // so a key already set above would be overwritten.
            Map<String, String> headers = ZimFileAuthHeaderHelper.buildAuthHeaders(Api.uploadFile);
            for (Map.Entry<String, String> entry : headers.entrySet())
                connection.setRequestProperty(entry.getKey(), entry.getValue());

            // getOutputStream connects, so every request property must already be set at this
            // point.
            outputStream = connection.getOutputStream();
            outputStream.write(headerBytes);

            inputStream = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int bytesRead;
            long uploaded = 0;
            long total = file.length();
            // A start value of 0 makes the first chunk always send a progress report.
            long lastProgressTime = 0L;
            // Reads up to 8192 bytes at a time, so a 20,000-byte file goes out as chunks of 8192,
            // 8192 and 3616.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
                uploaded += bytesRead;
                // Report progress at most every 500 ms
                if (System.currentTimeMillis() - lastProgressTime > 500) {
                    lastProgressTime = System.currentTimeMillis();
                    notifyProgress(model.getTag(), total, uploaded);
                }
            }
            // Ensures a final report at full size even when the last chunk fell inside the 500 ms
            // window, though it may repeat the last in-loop report. It is skipped when fewer bytes
            // were read than the length taken before the loop.
            if (uploaded == total)
                notifyProgress(model.getTag(), total, uploaded);

            outputStream.write(tailBytes);
            outputStream.flush();

            // Blocks until the server answers. The body is read whatever the status, so it can go
            // into the error message.
            int responseCode = connection.getResponseCode();
            String response = readResponseBody(connection, responseCode);
            // Only 200 counts as success. Any other status, including other 2xx codes, becomes an
            // IOException.
            if (responseCode != HttpURLConnection.HTTP_OK)
                throw new IOException("uploadFile http error: " + responseCode + ", " + response);

            // The raw body is passed to decryptResponse together with the endpoint path before it
            // is parsed as JSON.
            String decryptedResponse = LatMHttpUtils.getInstance().decryptResponse(Api.uploadFile, response);
            JSONObject root = new JSONObject(decryptedResponse);
            // A missing code reads as -1. Any code other than HttpData.CODE_SUCCESS becomes an
            // IOException carrying the server's message.
            int code = root.optInt("code", -1);
            if (code != HttpData.CODE_SUCCESS)
                throw new IOException("uploadFile biz error: " + root.optString("message") + " (" + code + ")");

            JSONObject data = root.optJSONObject("data");
            if (data == null)
                throw new IOException("uploadFile missing data: " + decryptedResponse);

            // optString returns an empty string when uri is absent, so the emptiness check covers
            // both missing and blank values.
            String uri = data.optString("uri");
            if (TextUtils.isEmpty(uri))
                throw new IOException("uploadFile missing uri: " + decryptedResponse);

            UploadResult result = new UploadResult();
            result.setObjectKey(uri);
            // A positive server-reported size is used. A missing or zero size falls back to the
            // local file length.
            long fileSize = data.optLong("size", 0L);
            result.setFileSize(fileSize > 0 ? fileSize : file.length());
            notifySuccess(model.getTag(), result);
        } finally {
            // Each resource is closed in its own try, so a failed close neither skips the others
            // nor replaces the exception already in flight.
            try {
                if (inputStream != null) inputStream.close();
            } catch (IOException ignored) {
            }
            try {
                if (outputStream != null) outputStream.close();
            } catch (IOException ignored) {
            }
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Matches extensions case-insensitively, so "CLIP.MOV" gives video/quicktime. A null name or
     * an unlisted extension gives application/octet-stream.
     */
    public static String getMediaMimeType(String fileName) {
        String lowerName = fileName == null ? "" : fileName.toLowerCase();
        if (lowerName.endsWith(".mp4"))
            return "video/mp4";
        if (lowerName.endsWith(".mov"))
            return "video/quicktime";
        if (lowerName.endsWith(".3gp"))
            return "video/3gpp";
        if (lowerName.endsWith(".mkv"))
            return "video/x-matroska";
        if (lowerName.endsWith(".webm"))
            return "video/webm";
        if (lowerName.endsWith(".mp3"))
            return "audio/mpeg";
        if (lowerName.endsWith(".amr"))
            return "audio/amr";
        if (lowerName.endsWith(".aac"))
            return "audio/aac";
        if (lowerName.endsWith(".wav"))
            return "audio/wav";
        return "application/octet-stream";
    }

    /**
     * Reads the error stream for status 400 and above and returns an empty string when no stream
     * is available. Lines are joined without their line breaks, so a multi-line body comes back as
     * one line.
     */
    public static String readResponseBody(HttpURLConnection connection, int responseCode) throws IOException {
        InputStream inputStream = responseCode >= HttpURLConnection.HTTP_BAD_REQUEST
                ? connection.getErrorStream()
                : connection.getInputStream();
        if (inputStream == null)
            return "";

        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        StringBuilder response = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null)
            response.append(line);
        reader.close();
        return response.toString();
    }

    /**
     * The field is read once into a local, so the null check and the call see the same callback.
     */
    private void notifyProgress(String tag, long totalSize, long currentSize) {
        UploadCallback callback = this.callback;
        if (callback != null)
            callback.onProgress(tag, totalSize, currentSize);
    }

    private void notifySuccess(String tag, UploadResult result) {
        UploadCallback callback = this.callback;
        if (callback != null)
            callback.onSuccess(tag, result);
    }

    private void notifyError(String tag, Exception e) {
        UploadCallback callback = this.callback;
        if (callback != null)
            callback.onError(tag, e);
    }
}
