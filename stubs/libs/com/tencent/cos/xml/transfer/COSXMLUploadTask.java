// Stand-in for Tencent COS (com.tencent.cos.xml, not served): one upload: the file is posted as multipart to the app
// server's file upload path (/zim-file/file/v1/upload) through EasyConfig's client; the answer's
// data.uri becomes the result's accessUrl. An outcome that arrives before its listener is set is
// handed over when the listener is set.
package com.tencent.cos.xml.transfer;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hjq.http.EasyConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * This task has no pause, resume or cancel, unlike the COS SDK's upload task; once start has
 * queued the call, it runs until its outcome is delivered.
 */
public class COSXMLUploadTask {

    static final String UPLOAD_PATH = "zim-file/file/v1/upload";

    private final CosXmlRequest mRequest;
    private volatile CosXmlProgressListener mProgressListener;
    private CosXmlResultListener mResultListener;
    private Runnable mPendingOutcome;

    COSXMLUploadTask(CosXmlRequest request) {
        mRequest = request;
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        mProgressListener = listener;
    }

    public synchronized void setCosXmlResultListener(CosXmlResultListener listener) {
        mResultListener = listener;
        if (listener != null && mPendingOutcome != null) {
            Runnable outcome = mPendingOutcome;
            mPendingOutcome = null;
            outcome.run();
        }
    }

    void start() {
        EasyConfig config = EasyConfig.getInstance();
        File file = mRequest.srcPath == null ? null : new File(mRequest.srcPath);
        if (config == null || config.getServer() == null) {
            fail(new CosXmlClientException("No server is configured", null), null);
            return;
        }
        if (file == null || !file.isFile()) {
            fail(new CosXmlClientException("No such file: " + mRequest.srcPath, null), null);
            return;
        }
        String host = config.getServer().getHost();
        HttpUrl url = host == null ? null : HttpUrl.parse(host.endsWith("/") ? host + UPLOAD_PATH : host + "/" + UPLOAD_PATH);
        if (url == null) {
            fail(new CosXmlClientException("Bad server address: " + config.getServer().getHost(), null), null);
            return;
        }
        String name = mRequest.cosPath == null || mRequest.cosPath.isEmpty() ? file.getName()
                : mRequest.cosPath.substring(mRequest.cosPath.lastIndexOf('/') + 1);
        RequestBody fileBody = new ProgressBody(RequestBody.create(file, MediaType.get("application/octet-stream")));
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", name, fileBody)
                .build();
        Request.Builder request = new Request.Builder().url(url).post(body);
        for (java.util.Map.Entry<String, String> header : config.getHeaders().entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        config.getClient().newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                fail(new CosXmlClientException(e.getMessage(), e), null);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try (ResponseBody responseBody = response.body()) {
                    String text = responseBody == null ? "" : responseBody.string();
                    if (!response.isSuccessful()) {
                        fail(null, new CosXmlServiceException("HTTP " + response.code() + " " + text));
                        return;
                    }
                    CosXmlResult result = new CosXmlResult();
                    result.httpMessage = response.message();
                    result.accessUrl = uriOf(text);
                    deliver(listener -> listener.onSuccess(mRequest, result));
                } catch (IOException | RuntimeException e) {
                    fail(new CosXmlClientException(e.getMessage(), e), null);
                }
            }
        });
    }

    /** data.uri of the server's answer, or null. */
    private static String uriOf(String text) {
        JsonElement root = JsonParser.parseString(text);
        if (!root.isJsonObject()) {
            return null;
        }
        JsonElement data = root.getAsJsonObject().get("data");
        if (data == null || !data.isJsonObject()) {
            return null;
        }
        JsonObject object = data.getAsJsonObject();
        return object.has("uri") && !object.get("uri").isJsonNull() ? object.get("uri").getAsString() : null;
    }

    private void fail(CosXmlClientException clientException, CosXmlServiceException serviceException) {
        deliver(listener -> listener.onFail(mRequest, clientException, serviceException));
    }

    private interface Outcome {
        void to(CosXmlResultListener listener);
    }

    private synchronized void deliver(Outcome outcome) {
        if (mResultListener != null) {
            outcome.to(mResultListener);
        } else {
            mPendingOutcome = () -> outcome.to(mResultListener);
        }
    }

    /** Reports the bytes written to the progress listener. */
    private final class ProgressBody extends RequestBody {
        private final RequestBody mDelegate;

        ProgressBody(RequestBody delegate) {
            mDelegate = delegate;
        }

        @Override
        public MediaType contentType() {
            return mDelegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return mDelegate.contentLength();
        }

        @Override
        public void writeTo(@NonNull BufferedSink sink) throws IOException {
            long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                private long mWritten;

                @Override
                public void write(@NonNull Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    mWritten += byteCount;
                    CosXmlProgressListener listener = mProgressListener;
                    if (listener != null) {
                        listener.onProgress(mWritten, total);
                    }
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            mDelegate.writeTo(buffered);
            buffered.flush();
        }
    }
}
