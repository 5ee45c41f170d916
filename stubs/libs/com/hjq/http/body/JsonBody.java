// Stand-in for EasyHttp (com.github.getActivity:EasyHttp, not served): a JSON request body that keeps its text.
package com.hjq.http.body;

import androidx.annotation.Nullable;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

public class JsonBody extends RequestBody {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final String mJson;
    private final byte[] mBytes;

    public JsonBody(String json) {
        mJson = json == null ? "" : json;
        mBytes = mJson.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The JSON text of this body. */
    public String a() {
        return mJson;
    }

    @Nullable
    @Override
    public MediaType contentType() {
        return JSON;
    }

    @Override
    public long contentLength() {
        return mBytes.length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(mBytes);
    }

    @Override
    public String toString() {
        return mJson;
    }
}
