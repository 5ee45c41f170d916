/*
 * Default callback for EasyHttp requests. Success is ignored, and onFail passes the exception to
 * the HTTP exception callback registered on IMCenter, if there is one. The remaining methods keep
 * the interface's default behavior.
 */
package com.fenrovio.jimsdk.http;

import com.fenrovio.jimsdk.jetim.IMCenter;
import com.hjq.http.listener.OnHttpListener;

import okhttp3.Call;

public class HttpListener<T> implements OnHttpListener<T> {
    @Override
    public void onSucceed(T result) {

    }

    @Override
    public void onSucceed(T result, boolean fromCache) {
        OnHttpListener.super.onSucceed(result, fromCache);
    }

    @Override
    public void onFail(Exception e) {
        if (IMCenter.getInstance().getHttpExceptionCallback() != null) {
            IMCenter.getInstance().getHttpExceptionCallback().onException(e);
        }
    }

    @Override
    public void onStart(Call call) {
        OnHttpListener.super.onStart(call);
    }

    @Override
    public void onEnd(Call call) {
        OnHttpListener.super.onEnd(call);
    }
}
