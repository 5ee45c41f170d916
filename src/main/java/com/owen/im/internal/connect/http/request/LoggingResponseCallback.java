/*
 * Adapts an OkHttp asynchronous Callback to HttpClient.Callback, decoding successful replies with
 * the type taken from the callback's generic argument and sending every error to onFailure.
 */
package com.owen.im.internal.connect.http.request;

import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class LoggingResponseCallback implements Callback {
    /**
     * Both fields are assigned after construction; callback must be set before the call is
     * enqueued, or either method throws NullPointerException.
     */
    public HttpClient.Callback callback;
    public String requestUrl;

    @Override
    public void onFailure(Call call, IOException e) {
        callback.onFailure(e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String result = response.body() != null ? response.body().string() : "";

        if (!response.isSuccessful()) {
            String.format("response url: %s\nresponse content: %s", requestUrl, result);
            callback.onFailure(new IOException("Unexpected code " + response));
            return;
        }

        try {
            // Because the body is parsed with JsonParser first, a non-JSON body reaches onFailure;
            // a FailHttpCodeException from decodeResponse also goes to onFailure, never to
            // onSuccess.
            String prettyResult = HttpClient.prettyGson.toJson(JsonParser.parseString(result));
            String.format("response url: %s\nresponse content: %s", requestUrl, prettyResult);
            Object value = HttpClient.decodeResponse(result, HttpClient.getCallbackType(callback));
            callback.onSuccess(value);
        } catch (Exception e) {
            callback.onFailure(e);
        }
    }
}
