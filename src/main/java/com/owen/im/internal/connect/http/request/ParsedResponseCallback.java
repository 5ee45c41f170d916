/*
 * Adapts an OkHttp Callback to HttpClient.Callback like LoggingResponseCallback but without the
 * JSON reformatting step, passing decoded values to onSuccess and every error to onFailure.
 */
package com.owen.im.internal.connect.http.request;

import com.owen.im.internal.connect.http.exception.FailHttpCodeException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class ParsedResponseCallback implements Callback {

    public HttpClient.Callback callback;

    @Override
    public void onFailure(Call call, IOException e) {
        callback.onFailure(e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            // Assumes a successful reply has a non-null body; string() reads it once and closes
            // it.
            String result = response.body().string();
            try {
                Object value = HttpClient.decodeResponse(result, HttpClient.getCallbackType(callback));
                callback.onSuccess(value);
            } catch (FailHttpCodeException e) {
                callback.onFailure(e);
            } catch (Exception e) {
                callback.onFailure(e);
            }
        } else {
            // The body of an unsuccessful reply is never read, so it is closed here before the
            // failure is reported.
            response.body().close();
            callback.onFailure(new IOException("Unexpected code " + response));
        }

    }
}
