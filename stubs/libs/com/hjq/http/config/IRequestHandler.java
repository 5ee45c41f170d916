// Stand-in for EasyHttp (com.github.getActivity:EasyHttp, not served): turns an OkHttp response into the listener's type, and a failure into
// the exception handed to the listener. The defaults parse the body with Gson and sort I/O failures into
// this package's exceptions; the app's handler may override either.
package com.hjq.http.config;

import com.hjq.gson.factory.GsonFactory;
import com.hjq.http.exception.CancelException;
import com.hjq.http.exception.HttpException;
import com.hjq.http.exception.NetworkException;
import com.hjq.http.exception.ServerException;
import com.hjq.http.exception.TimeoutException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Response;
import okhttp3.ResponseBody;

public interface IRequestHandler {

    default Object requestSuccess(IRequestApi api, Response response, Type type) throws Exception {
        if (Response.class.equals(type)) {
            return response;
        }
        if (!response.isSuccessful()) {
            throw new ServerException("HTTP " + response.code() + " " + response.message());
        }
        ResponseBody body = response.body();
        String text = body == null ? "" : body.string();
        if (String.class.equals(type)) {
            return text;
        }
        try {
            return GsonFactory.getSingletonGson().fromJson(text, type);
        } catch (RuntimeException e) {
            throw new HttpException("Result parse failed: " + e.getMessage(), e);
        }
    }

    default Exception requestFail(IRequestApi api, Exception e) {
        if (e instanceof HttpException) {
            return e;
        }
        if (e instanceof SocketTimeoutException) {
            return new TimeoutException(e.getMessage(), e);
        }
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return new NetworkException(e.getMessage(), e);
        }
        if (e instanceof InterruptedIOException || (e instanceof IOException && "Canceled".equals(e.getMessage()))) {
            return new CancelException(e.getMessage(), e);
        }
        return new HttpException(e.getMessage(), e);
    }
}
