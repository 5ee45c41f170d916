// Stand-in for EasyHttp (com.github.getActivity:EasyHttp, not served): builds an OkHttp request from an IRequestApi's fields
// (@HttpHeader fields as headers, @HttpRename/@HttpIgnore honoured), sends it through the configured or
// the api's own client with the configured retries, and hands the parsed result to a listener on the
// main thread while the lifecycle lives (the call is cancelled when it is destroyed).
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.gson.factory.GsonFactory;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyUtils;
import com.hjq.http.annotation.HttpHeader;
import com.hjq.http.annotation.HttpIgnore;
import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestClient;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.config.IRequestType;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.BodyType;
import com.hjq.http.model.ResponseClass;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class HttpRequest<R extends HttpRequest<?>> {

    private static final String TAG = "EasyHttp";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final IRequestHandler DEFAULT_HANDLER = new IRequestHandler() {
    };

    private final LifecycleOwner mLifecycleOwner;
    private IRequestApi mApi;

    protected HttpRequest(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    @SuppressWarnings("unchecked")
    public R api(IRequestApi api) {
        mApi = api;
        return (R) this;
    }

    /** Builds the OkHttp request for the given url, parameters and headers. */
    protected abstract Request createRequest(String url, Map<String, Object> params, Map<String, String> headers,
                                             BodyType bodyType);

    /** Sends the request and reports to the listener on the main thread. */
    public void request(OnHttpListener<?> listener) {
        @SuppressWarnings("unchecked")
        OnHttpListener<Object> callback = (OnHttpListener<Object>) listener;
        final Call call;
        try {
            call = newCall();
        } catch (RuntimeException e) {
            runOnMain(() -> callback.onFail(handler().requestFail(mApi, e)));
            return;
        }
        Type type = EasyUtils.j(listener);
        LifecycleEventObserver observer = (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                call.cancel();
            }
        };
        runOnMain(() -> {
            if (mLifecycleOwner != null) {
                mLifecycleOwner.getLifecycle().addObserver(observer);
            }
            if (isAlive()) {
                callback.onStart(call);
            }
        });
        enqueue(call, retryCount(), type, callback, observer);
    }

    /** Sends the request on the calling thread and returns the result as the ResponseClass's type. */
    @SuppressWarnings("unchecked")
    public <T> T execute(ResponseClass<T> responseClass) throws Exception {
        Type type = ((ParameterizedType) responseClass.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        Call call = newCall();
        int retries = retryCount();
        while (true) {
            try (Response response = call.execute()) {
                return (T) handler().requestSuccess(mApi, response, type);
            } catch (IOException e) {
                if (retries-- > 0 && !call.isCanceled()) {
                    call = call.clone();
                    continue;
                }
                throw handler().requestFail(mApi, e);
            } catch (Exception e) {
                throw handler().requestFail(mApi, e);
            }
        }
    }

    private void enqueue(Call call, int retries, Type type, OnHttpListener<Object> listener,
                         LifecycleEventObserver observer) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call failed, @NonNull IOException e) {
                if (retries > 0 && !failed.isCanceled() && isAlive()) {
                    enqueue(failed.clone(), retries - 1, type, listener, observer);
                    return;
                }
                finish(failed, null, handler().requestFail(mApi, e), listener, observer);
            }

            @Override
            public void onResponse(@NonNull Call done, @NonNull Response response) {
                Object result = null;
                Exception error = null;
                try {
                    result = handler().requestSuccess(mApi, response, type);
                } catch (Exception e) {
                    error = handler().requestFail(mApi, e);
                } finally {
                    response.close();
                }
                finish(done, result, error, listener, observer);
            }
        });
    }

    private void finish(Call call, Object result, Exception error, OnHttpListener<Object> listener,
                        LifecycleEventObserver observer) {
        runOnMain(() -> {
            if (mLifecycleOwner != null) {
                mLifecycleOwner.getLifecycle().removeObserver(observer);
            }
            if (!isAlive()) {
                return;
            }
            if (error != null) {
                listener.onFail(error);
            } else {
                // Always reports cache as false, because this stub reads no cache mode and never
                // caches; EasyHttp can serve a result from its cache, and then passes true here.
                listener.onSucceed(result, false);
            }
            listener.onEnd(call);
        });
    }

    private Call newCall() {
        EasyConfig config = EasyConfig.e();
        IRequestServer server = mApi instanceof IRequestServer ? (IRequestServer) mApi : config.getServer();
        OkHttpClient client = mApi instanceof IRequestClient
                ? ((IRequestClient) mApi).getOkHttpClient() : config.getClient();
        String path = mApi.getApi();
        String url = path.startsWith("http://") || path.startsWith("https://") ? path : join(server.getHost(), path);
        BodyType bodyType = mApi instanceof IRequestType ? ((IRequestType) mApi).getBodyType() : BodyType.FORM;

        Map<String, String> headers = new LinkedHashMap<>(config.getHeaders());
        Map<String, Object> params = new LinkedHashMap<>();
        for (Field field : EasyUtils.g(mApi.getClass())) {
            if (EasyUtils.n(field)) {
                continue;
            }
            field.setAccessible(true);
            HttpRename rename = field.getAnnotation(HttpRename.class);
            String name = rename != null ? rename.value() : field.getName();
            if (field.isAnnotationPresent(HttpIgnore.class)) {
                continue;
            }
            Object value;
            try {
                value = field.get(mApi);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (value == null) {
                continue;
            }
            if (field.isAnnotationPresent(HttpHeader.class)) {
                if (value instanceof Map) {
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                        if (entry.getKey() != null && entry.getValue() != null) {
                            headers.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                        }
                    }
                } else {
                    headers.put(name, String.valueOf(value));
                }
            } else {
                params.put(name, value);
            }
        }
        Request request = createRequest(url, params, headers, bodyType);
        if (logEnabled()) {
            // Logs only the method and URL; EasyHttp's own logging also prints the request's
            // headers, parameters and the response body.
            Log.d(TAG, request.method() + " " + request.url());
        }
        return client.newCall(request);
    }

    /** The JSON text of a parameter map. */
    protected static String toJson(Map<String, Object> params) {
        return GsonFactory.getSingletonGson().toJson(params);
    }

    private static String join(String host, String path) {
        if (host.endsWith("/") && path.startsWith("/")) {
            return host + path.substring(1);
        }
        if (!host.endsWith("/") && !path.startsWith("/") && !path.isEmpty()) {
            return host + "/" + path;
        }
        return host + path;
    }

    private boolean isAlive() {
        return mLifecycleOwner == null
                || mLifecycleOwner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED;
    }

    private static IRequestHandler handler() {
        EasyConfig config = EasyConfig.getInstance();
        IRequestHandler handler = config == null ? null : config.getHandler();
        return handler == null ? DEFAULT_HANDLER : handler;
    }

    private static int retryCount() {
        EasyConfig config = EasyConfig.getInstance();
        return config == null ? 0 : config.getRetryCount();
    }

    private static boolean logEnabled() {
        EasyConfig config = EasyConfig.getInstance();
        return config != null && config.isLogEnabled();
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
