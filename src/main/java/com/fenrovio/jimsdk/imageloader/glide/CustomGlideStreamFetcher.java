/*
 * Fetches image bytes over OkHttp for Glide and hands them back as an InputStream. loadData builds
 * one of two requests: a POST to a download path when ZimFileDownloadAuthHelper recognises the
 * URL, or else a plain GET carrying the GlideUrl headers. It then enqueues the request with this
 * object as the OkHttp callback. onResponse rejects JSON replies and wraps the body. For
 * non-download URLs it also passes the body through XORCipherUtil.decryptStream before calling
 * onDataReady. The stream, body and callback fields are shared with cleanup, which closes the
 * stream and body and clears the callback so that a late response is discarded.
 */
package com.fenrovio.jimsdk.imageloader.glide;

import android.text.TextUtils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.util.Preconditions;
import com.fenrovio.jimsdk.utils.XORCipherUtil;
import com.fenrovio.jimsdk.utils.ZimFileDownloadAuthHelper;
import com.drasano.LoganHelper;
import com.drasano.RecordHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CustomGlideStreamFetcher implements DataFetcher<InputStream>, Callback {

    public final Call.Factory callFactory;
    public final GlideUrl glideUrl;
    public InputStream stream;
    public ResponseBody responseBody;
    public DataCallback callback;
    /**
     * Volatile because cancel may run on a different thread from the one that assigns the call in
     * loadData.
     */
    public volatile Call call;

    public CustomGlideStreamFetcher(Call.Factory client, GlideUrl url) {
        this.callFactory = client;
        this.glideUrl = url;
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public void cleanup() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // Ignored
        }
        if (responseBody != null) {
            responseBody.close();
        }
        callback = null;
    }

    @Override
    public void cancel() {
        // Reads the field once so that the null check and the cancel act on the same call.
        Call local = call;
        if (local != null) {
            local.cancel();
        }
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    @Override
    public void loadData(Priority priority, DataCallback callback) {

        String url = glideUrl.toStringUrl();
        Request.Builder builder;
        if (ZimFileDownloadAuthHelper.isDownloadUrl(url)) {
            String mime = ZimFileDownloadAuthHelper.extractPathFromUrl(url);
            // An empty path fails the load at once, and no request is sent.
            if (TextUtils.isEmpty(mime)) {
                callback.onLoadFailed(new IOException("zim-file download missing uri: " + url));
                return;
            }
            String uri = mime;
            String downloadUrl = ZimFileDownloadAuthHelper.trimToDownloadPath(url);
            builder = new Request.Builder()
                    .url(downloadUrl)
                    .post(ZimFileDownloadAuthHelper.buildUriFormBody(uri));

            // header() replaces any earlier value for a name, so each helper-built header appears
            // once; the GET branch uses addHeader, which keeps repeated names.
            for (Map.Entry<String, String> header : ZimFileDownloadAuthHelper.buildDownloadHeaders(url).entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        } else {
            builder = new Request.Builder().url(url);
            for (Map.Entry<String, String> headerEntry : glideUrl.getHeaders().entrySet()) {
                builder.addHeader(headerEntry.getKey(), headerEntry.getValue());
            }
        }

        Request request = builder.build();
        // Stored before enqueueing so that the response callback, which may arrive on another
        // thread, finds it set.
        this.callback = callback;

        call = callFactory.newCall(request);
        call.enqueue(this);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        DataCallback callback = this.callback;
        if (callback != null) {
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        responseBody = response.body();
        DataCallback callback = this.callback;
        // A null callback means cleanup already ran, so the response is closed and ignored.
        if (callback == null) {
            response.close();
            return;
        }
        if (response.isSuccessful()) {
            MediaType mediaType = responseBody.contentType();
            if (mediaType != null) {
                // Any media type containing json, such as application/json, is treated as an error
                // reply even when the status code is a success.
                if (mediaType.toString().contains("json")) {
                    callback.onLoadFailed(new IOException("zim-file download returned json"));
                    return;
                }
            }
            long contentLength = Preconditions.checkNotNull(responseBody).contentLength();
            InputStream byteStream = responseBody.byteStream();
            InputStream result;
            try {
                // Reading one byte and pushing it back lets the check peek at the body without
                // losing data; at end of stream read returns -1, so nothing is pushed back.
                PushbackInputStream pushbackInputStream = new PushbackInputStream(byteStream, 2);
                InputStream sourceInputStream = pushbackInputStream;
                int firstByte = pushbackInputStream.read();
                // A leading '{' means the server answered with a JSON error body
                if (firstByte == '{') {
                    callback.onLoadFailed(new IOException("zim-file download returned json error body"));
                    return;
                }
                if (firstByte >= 0) {
                    pushbackInputStream.unread(firstByte);
                }

                // A negative length means the size is unknown, so the stream is used unwrapped;
                // otherwise ContentLengthInputStream ties reads to the declared length.
                stream = contentLength >= 0 ? ContentLengthInputStream.obtain(sourceInputStream, contentLength) : sourceInputStream;
                // Download URLs are handed over as read; every other URL goes through
                // decryptStream with the same length.
                result = ZimFileDownloadAuthHelper.isDownloadUrl(glideUrl.toStringUrl()) ? stream : XORCipherUtil.decryptStream(stream, contentLength);
            } catch (Exception e) {
                callback.onLoadFailed(e);
                LoganHelper.getInstance().logEvent("EncryptFile", String.format("文件解密失败，调用类：%s,失败原因：%s", CustomGlideStreamFetcher.class.getSimpleName(), e));
                RecordHelper.getInstance().recordCrash(glideUrl.toStringUrl(), "onResponse stream prepare failed, contentLength: " + contentLength + ", e= " + e, e);
                return;
            }
            callback.onDataReady(result);

        } else {
            // For example, a 404 reply becomes an HttpException with status 404 and the reply
            // message.
            HttpException e = new HttpException(response.message(), response.code());
            callback.onLoadFailed(e);
        }
    }

}
