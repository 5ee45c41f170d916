/*
 * Forwards every EasyHttp callback to an optional HttpListener; with a null listener all calls do
 * nothing. Cached successes are forwarded as a plain onSucceed, which drops the fromCache flag.
 */
package com.fenrovio.jimsdk.http;

import com.hjq.http.listener.OnHttpListener;

import okhttp3.Call;

public class SimpleHttpCallback<T> implements OnHttpListener<T> {
    private final HttpListener mListener;

    public SimpleHttpCallback(HttpListener mListener) {
        this.mListener = mListener;
    }

    /**
     * On the TCP path, HttpListenerAdapter calls this on the UI thread.
     */
    @Override
    public void onSucceed(T result) {
        if (mListener == null) {
            return;
        }
        mListener.onSucceed(result);
    }

    @Override
    public void onFail(Exception e) {
        if (mListener == null) {
            return;
        }
        mListener.onFail(e);
    }

    @Override
    public void onSucceed(T result, boolean fromCache) {
        onSucceed(result);
    }

    @Override
    public void onStart(Call call) {
        if (mListener == null) {
            return;
        }
        mListener.onStart(call);
    }

    @Override
    public void onEnd(Call call) {
        if (mListener == null) {
            return;
        }
        mListener.onEnd(call);
    }
}
