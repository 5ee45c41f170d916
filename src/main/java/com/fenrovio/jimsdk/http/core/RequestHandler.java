/*
 * An EasyHttp handler that turns a raw OkHttp response into the type the listener asks for: the
 * Response itself, the body as a String, or an object parsed with Gson. A non-2xx status fails
 * with ServerException before the body is read. A parsed HttpData is stamped with the Date header,
 * and its code decides whether the listener gets a result or a ResultException.
 */
package com.fenrovio.jimsdk.http.core;

import android.app.Application;

import com.fenrovio.jimsdk.http.exception.ResultException;
import com.fenrovio.jimsdk.utils.BusinessCodeManager;
import com.hjq.gson.factory.GsonFactory;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.exception.HttpException;
import com.hjq.http.exception.ServerException;

import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Parses HTTP replies into the listener's type. A reply envelope whose code is not success fails
 * with a ResultException, as the IM-link path does (HttpEngine.HttpListenerAdapter); the codes
 * 40015, 40029 and 40030 reach the listener as results.
 */
public class RequestHandler implements IRequestHandler {

    private final Application mApplication;

    public RequestHandler(Application application) {
        mApplication = application;
    }

    @Override
    public Object requestSuccess(IRequestApi api, Response response, Type type) throws Exception {
        if (Response.class.equals(type)) {
            // Checked first, so a caller asking for the Response receives it with the body unread,
            // even on an error status.
            return response;
        }
        if (!response.isSuccessful()) {
            throw new ServerException("HTTP " + response.code() + " " + response.message());
        }
        ResponseBody body = response.body();
        // string() reads the body to the end and closes it, so it can be consumed only once. A
        // missing body is treated as empty text.
        String text = body == null ? "" : body.string();
        if (String.class.equals(type)) {
            // String callers get the raw text and skip the HttpData code check below.
            return text;
        }
        Object result;
        try {
            // Gson returns null for empty text, so an empty body reaches the listener as null and
            // skips the HttpData check.
            result = GsonFactory.getSingletonGson().fromJson(text, type);
        } catch (RuntimeException e) {
            // Gson's runtime errors, such as a JSON syntax error, are turned into HttpException,
            // so bad JSON fails with one exception type.
            throw new HttpException("Result format failed", e);
        }
        if (result instanceof HttpData) {
            HttpData<?> httpData = (HttpData<?>) result;
            httpData.setResponseDate(response.header("Date"));
            int code = httpData.getCode();
            // For example, code 10000 or 40029 returns the result, while 40035 throws a
            // ResultException that carries the whole HttpData.
            if (!httpData.isSucceed() && code != 40015 && code != 40029 && code != 40030) {
                throw new ResultException(BusinessCodeManager.getInstance().getErrorMessage(code, httpData.getMessage()), httpData);
            }
        }
        return result;
    }
}
