/*
 * Routes the SDK's API calls over one of two transports. While the IM TCP connection is up, an
 * IRequestApi is turned by reflection into RequestParams and sent through TcpHttpClient; otherwise
 * it goes through EasyHttp on a shared OkHttpClient. initWithBaseUrl builds one set of static
 * interceptors and registers the same instances with both clients, while initFromApp does only the
 * TCP side. Before an HTTP-path call, ensureConfigured runs if EasyConfig is unset and adds the
 * stored token. TCP results pass through HttpListenerAdapter for business-code checks and
 * UI-thread delivery; HTTP-path callbacks go straight to EasyHttp.
 */
package com.fenrovio.jimsdk.http;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.reflect.TypeToken;
import com.fenrovio.imsdk.BuildConfig;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.http.core.RequestHandler;
import com.fenrovio.jimsdk.http.exception.ResultException;
import com.fenrovio.jimsdk.http.interceptor.HeaderInterceptor;
import com.fenrovio.jimsdk.http.interceptor.RequestFailInterceptor;
import com.fenrovio.jimsdk.http.interceptor.ResponseInterceptor;
import com.fenrovio.jimsdk.http.interceptor.SignInterceptor;
import com.fenrovio.jimsdk.http.interceptor.TokenExpireInterceptor;
import com.fenrovio.jimsdk.http.interceptor.UpdateHostInterceptor;
import com.fenrovio.jimsdk.http.model.LoginModel;
import com.fenrovio.jimsdk.model.BootInfo;
import com.fenrovio.jimsdk.utils.BusinessCodeManager;
import com.fenrovio.jimsdk.utils.LatMHttpUtils;
import com.fenrovio.jimsdk.utils.SpManager;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.EasyUtils;
import com.hjq.http.annotation.HttpHeader;
import com.hjq.http.annotation.HttpIgnore;
import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.config.RequestServer;
import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.hjq.http.model.BodyType;
import com.hjq.http.model.ResponseClass;
import com.hjq.http.request.GetRequest;
import com.hjq.http.request.PostRequest;
import com.dradario.network.https.HttpsManager;
import com.owen.im.OIM;
import com.owen.im.internal.connect.http.request.HttpClient;
import com.owen.im.internal.connect.http.request.ParamType;
import com.owen.im.internal.connect.http.request.RequestParams;
import com.owen.im.internal.connect.http.request.TcpHttpClient;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.Proxy;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpEngine {
    private static final String TAG = "HttpEngine";

    /**
     * Bridges TcpHttpClient callbacks to a SimpleHttpCallback. It decides success or failure from
     * the result's type and business code, and it posts each delivery to the UI thread. Only the
     * TCP path uses it.
     */
    public static class HttpListenerAdapter<T> extends HttpListener<T> implements TcpHttpClient.Callback<T> {
        private final SimpleHttpCallback<T> mCallback;
        /**
         * Computed once from the callback and passed to TcpHttpClient as the response type for
         * each request made with this adapter.
         */
        private Type mReflectType;

        public HttpListenerAdapter(SimpleHttpCallback callback) {
            this.mCallback = callback;
            this.mReflectType = EasyUtils.j(mCallback);
        }

        public Type getReflectType() {
            return mReflectType;
        }

        @Override
        public void onFail(Exception cause) {
            // TCP failures and the ResultExceptions built in onSuccess both end in onFailure, so
            // the caller sees a single failure route.
            onFailure(cause);
        }

        @Override
        public void onFailure(Exception e) {
            // The callback runs on the UI thread, and nothing is called when the adapter was built
            // with a null callback.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onFail(e);
                    }
                }
            });
        }

        @Override
        public void onSuccess(Object value) {
            // Unchecked cast. A String result is delivered as it is, with no business-code check.
            final T result = (T) value;
            if (result instanceof String) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallback != null) {
                            mCallback.onSucceed(result);
                        }
                    }
                });
            } else if (result instanceof HttpData) {
                HttpData httpData = (HttpData) result;
                // These three codes are delivered through onSucceed before isSucceed is looked at,
                // so the caller must check the code itself. For example, code 40029 reaches
                // onSucceed even when isSucceed would be false.
                if (httpData.getCode() == 40015 || httpData.getCode() == 40029 || httpData.getCode() == 40030) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallback != null) {
                                mCallback.onSucceed(result);
                            }
                        }
                    });
                } else if (httpData.isSucceed()) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallback != null) {
                                mCallback.onSucceed(result);
                            }
                        }
                    });
                } else {
                    // Any other unsuccessful code becomes a ResultException. Its message comes
                    // from BusinessCodeManager for that code, with the server message passed
                    // along, and it keeps the HttpData for the caller.
                    String errorMessage = BusinessCodeManager.getInstance().getErrorMessage(httpData.getCode(), httpData.getMessage());
                    onFailure(new ResultException(errorMessage, httpData));
                }
            } else {
                // Any result that is neither a String nor HttpData, including null, fails with a
                // ResultException that carries no data.
                onFailure(new ResultException("Result format failed", null));
            }
        }
    }

    /**
     * Set by initWithBaseUrl or initFromApp; ensureConfigured falls back to Utils.getApp() while
     * it is still null.
     */
    private static Application sContext;
    /**
     * Written only by initWithBaseUrl with a non-empty URL. ensureConfigured reads it first and
     * uses the stored boot URL only while it is empty.
     */
    private static String sBaseUrl;

    /**
     * Shared interceptors are created lazily once and reused by every later init, so the OkHttp
     * client and TcpHttpClient hold the same instances. release drops only headerInterceptor.
     */
    private static RequestFailInterceptor requestFailInterceptor;
    private static TokenExpireInterceptor tokenInterceptor;
    private static SignInterceptor signInterceptor;
    private static ResponseInterceptor responseInterceptor;
    private static HeaderInterceptor headerInterceptor;

    /**
     * Writes value into map as strings. A Map value is flattened: key is ignored and each entry
     * with a non-null key and value is added, so value {a=1, b=null} adds only "a" -> "1". Any
     * other value is stored under key through String.valueOf, so a null value becomes the text
     * "null".
     */
    public static void putAsString(Map map, String key, Object value) {
        if (value instanceof Map) {
            Map tempMap = (Map) value;
            Set set = tempMap.keySet();
            for (Object o : set) {
                if (o == null || tempMap.get(o) == null) {
                    continue;
                }
                String mapKey = String.valueOf(o);
                String mapValue = String.valueOf(tempMap.get(o));
                map.put(mapKey, mapValue);
            }
        } else {
            String keyStr = key;
            String valueStr = String.valueOf(value);
            map.put(keyStr, valueStr);
        }
    }

    /**
     * Sends a GET. isTcpConnected picks the transport at call time, so the same call can take
     * either path depending on the connection state.
     */
    public static void getAsync(LifecycleOwner lifecycle, IRequestApi requestApi, final SimpleHttpCallback httpListener) {
        if (isTcpConnected()) {
            RequestParams params = buildParams(requestApi);

            // The adapter wraps the callback so TCP results get the business-code check and
            // UI-thread delivery.
            final HttpListenerAdapter httpAdapter = new HttpListenerAdapter<>(httpListener);
            TcpHttpClient.getAsync(params, httpAdapter, false, httpAdapter.getReflectType(), lifecycle);
        } else {
            // Lazy setup for the HTTP path: configures EasyConfig from the stored base URL and
            // adds the token header before the first request.
            if (!isConfigured()) {
                ensureConfigured();
            }
            ((GetRequest) EasyHttp.get(lifecycle).api(requestApi)).request(httpListener);
        }
    }

    /**
     * Same as getAsync, with ApplicationLifecycle as the owner.
     */
    public static void getAsyncApp(IRequestApi requestApi, final SimpleHttpCallback httpCallback) {
        getAsync(ApplicationLifecycle.getInstance(), requestApi, httpCallback);
    }

    /**
     * Blocking GET that returns the parsed result. On the TCP path the result type is read from
     * clzz's generic superclass, so clzz must be a subclass such as StringResponseClass or new
     * ResponseClass<Foo>() {}. A plain instance has no ParameterizedType superclass, and the cast
     * throws ClassCastException.
     */
    public static <T> T getSync(LifecycleOwner lifecycle, IRequestApi requestApi, ResponseClass<T> clzz) throws Exception {
        if (isTcpConnected()) {
            RequestParams params = buildParams(requestApi);

            return (T) HttpClient.requestSync(params, TypeToken.get(((ParameterizedType) clzz.getClass().getGenericSuperclass()).getActualTypeArguments()[0]), false);
        } else {
            if (!isConfigured()) {
                ensureConfigured();
            }
            return ((GetRequest) EasyHttp.get(lifecycle).api(requestApi)).execute(clzz);
        }
    }

    /**
     * Builds and installs the HTTP stack; an empty or null baseUrl returns with nothing changed.
     * Interceptors are created only if missing and run in this order: header, token, sign,
     * response, the optional host updater, then request-fail. Timeouts are 10 s connect, 15 s
     * write and 20 s read.
     */
    public static void initWithBaseUrl(final Context context, String baseUrl) {
        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }
        sBaseUrl = baseUrl;
        sContext = (Application) context.getApplicationContext();
        if (requestFailInterceptor == null) {
            requestFailInterceptor = new RequestFailInterceptor();
        }
        if (tokenInterceptor == null) {
            tokenInterceptor = new TokenExpireInterceptor();
        }
        if (signInterceptor == null) {
            signInterceptor = new SignInterceptor();
        }
        if (responseInterceptor == null) {
            responseInterceptor = new ResponseInterceptor();
        }
        if (headerInterceptor == null) {
            headerInterceptor = new HeaderInterceptor();
        }

        OkHttpClient.Builder builder = (new OkHttpClient.Builder()).connectTimeout(10000L, TimeUnit.MILLISECONDS).writeTimeout(15000L, TimeUnit.MILLISECONDS).readTimeout(20000L, TimeUnit.MILLISECONDS).addInterceptor(headerInterceptor).addInterceptor(tokenInterceptor).addInterceptor(signInterceptor).addInterceptor(responseInterceptor);

        BootInfo bootInfo = SpManager.getInstance().getBootInfo();
        // UpdateHostInterceptor is added only when the stored boot info has OSS info with merge
        // enabled. This is checked only at init, so a later boot-info change needs another init.
        if (bootInfo != null && bootInfo.getOssInfo() != null) {
            if (bootInfo.getOssInfo().isMerge()) {
                builder.addInterceptor(new UpdateHostInterceptor());
            }
        }

        // Added after the optional host updater, so it is the last application interceptor in the
        // chain.
        builder.addInterceptor(requestFailInterceptor);
        // The build flag FLAG_ON_ALIAS makes the client bypass any system proxy.
        if (BuildConfig.FLAG_ON_ALIAS) {
            builder.proxy(Proxy.NO_PROXY);
        }
        try {
            HttpsManager.getInstance().ignoreOkHttpHttpsVerify(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpClient okHttpClient = builder.build();
        // 绑定 OkHttp 请求框架
        EasyConfig config = EasyConfig.with(okHttpClient)
                .setLogEnabled(true).setServer(new RequestServer(sBaseUrl)).setHandler(new RequestHandler(((Application) context.getApplicationContext()))).setRetryCount(3);

        // The IM SDK gets the same OkHttpClient and base URL, so its HTTP calls go through the
        // same interceptors.
        OIM.getInstance().setHttpClient(okHttpClient);
        OIM.getInstance().setServerUrl(sBaseUrl);
        config.into();
        // Clearing first keeps repeated init calls from registering the interceptors twice on
        // TcpHttpClient.
        TcpHttpClient.clearRequestInterceptors();
        TcpHttpClient.clearResponseInterceptors();
        // On the TCP path, requests pass through the header interceptor before signing. Responses
        // pass through the token, request-fail and response interceptors in that order.
        TcpHttpClient.addRequestInterceptor("headerInterceptor", headerInterceptor);
        TcpHttpClient.addRequestInterceptor("signInterceptor", signInterceptor);
        TcpHttpClient.addResponseInterceptor(tokenInterceptor);
        TcpHttpClient.addResponseInterceptor(requestFailInterceptor);
        TcpHttpClient.addResponseInterceptor(responseInterceptor);
    }

    /**
     * Registers only the TCP interceptors. It sets no base URL and builds no OkHttp client, so the
     * HTTP path still configures itself through ensureConfigured on first use.
     */
    public static void initFromApp() {
        sContext = com.blankj.utilcode.util.Utils.getApp();
        if (requestFailInterceptor == null) {
            requestFailInterceptor = new RequestFailInterceptor();
        }
        if (tokenInterceptor == null) {
            tokenInterceptor = new TokenExpireInterceptor();
        }
        if (signInterceptor == null) {
            signInterceptor = new SignInterceptor();
        }
        if (responseInterceptor == null) {
            responseInterceptor = new ResponseInterceptor();
        }
        if (headerInterceptor == null) {
            headerInterceptor = new HeaderInterceptor();
        }

        TcpHttpClient.clearRequestInterceptors();
        TcpHttpClient.clearResponseInterceptors();
        TcpHttpClient.addRequestInterceptor("headerInterceptor", headerInterceptor);
        TcpHttpClient.addRequestInterceptor("signInterceptor", signInterceptor);
        TcpHttpClient.addResponseInterceptor(tokenInterceptor);
        TcpHttpClient.addResponseInterceptor(requestFailInterceptor);
        TcpHttpClient.addResponseInterceptor(responseInterceptor);
    }

    /**
     * Reads EasyConfig's private static field sConfig by reflection. If that field is missing or
     * inaccessible, the error is printed and false is returned, so every HTTP-path call runs
     * ensureConfigured again.
     */
    public static boolean isConfigured() {
        // Reflectively check whether EasyConfig's static instance has been set
        try {
            Field f = EasyConfig.class.getDeclaredField("sConfig");
            f.setAccessible(true);
            Object obj = f.get(null);
            return obj != null;
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends a POST, choosing TCP or HTTP the same way as getAsync.
     */
    public static void postAsync(LifecycleOwner lifecycle, IRequestApi requestApi, final SimpleHttpCallback httpListener) {
        if (isTcpConnected()) {
            RequestParams params = buildParams(requestApi);

            final HttpListenerAdapter httpAdapter = new HttpListenerAdapter<>(httpListener);
            TcpHttpClient.postAsync(params, httpAdapter, false, httpAdapter.getReflectType(), lifecycle);
        } else {
            if (!isConfigured()) {
                ensureConfigured();
            }
            ((PostRequest) EasyHttp.post(lifecycle).api(requestApi)).request(httpListener);
        }
    }

    public static void postAsyncApp(IRequestApi requestApi, final SimpleHttpCallback httpCallback) {
        postAsync(ApplicationLifecycle.getInstance(), requestApi, httpCallback);
    }

    /**
     * Blocking POST. The TCP path uses TcpHttpClient.post with the type read from clzz's generic
     * superclass, under the same subclass rule as getSync.
     */
    public static <T> T postSync(LifecycleOwner lifecycle, IRequestApi requestApi, ResponseClass<T> clzz) throws Exception {
        if (isTcpConnected()) {
            RequestParams params = buildParams(requestApi);

            return (T) TcpHttpClient.post(params, TypeToken.get(((ParameterizedType) clzz.getClass().getGenericSuperclass()).getActualTypeArguments()[0]), false);
        } else {
            if (!isConfigured()) {
                ensureConfigured();
            }
            return ((PostRequest) EasyHttp.post(lifecycle).api(requestApi)).execute(clzz);
        }
    }

    public static <T> T postSyncApp(IRequestApi requestApi, ResponseClass<T> clzz) throws Exception {
        return postSync(ApplicationLifecycle.getInstance(), requestApi, clzz);
    }

    /*
     * The screens' other names for the calls above. Every API of the app has a JSON body, so a
     * plain request is a POST.
     */

    public static void get(LifecycleOwner lifecycle, IRequestApi requestApi, final SimpleHttpCallback httpCallback) {
        getAsync(lifecycle, requestApi, httpCallback);
    }

    public static void post(LifecycleOwner lifecycle, IRequestApi requestApi, final SimpleHttpCallback httpCallback) {
        postAsync(lifecycle, requestApi, httpCallback);
    }

    /**
     * Plain requests go out as POST; the overloads without an owner use the application lifecycle.
     */
    public static void request(LifecycleOwner lifecycle, IRequestApi requestApi, final SimpleHttpCallback httpCallback) {
        postAsync(lifecycle, requestApi, httpCallback);
    }

    public static void request(IRequestApi requestApi, final SimpleHttpCallback httpCallback) {
        postAsyncApp(requestApi, httpCallback);
    }

    public static void requestWithoutLifecycle(IRequestApi requestApi, final SimpleHttpCallback httpCallback) {
        postAsyncApp(requestApi, httpCallback);
    }

    public static void execute(IRequestApi requestApi, final SimpleHttpCallback httpCallback) {
        postAsyncApp(requestApi, httpCallback);
    }

    /**
     * Blocking form of request, also a POST bound to the application lifecycle.
     */
    public static <T> T requestSync(IRequestApi requestApi, ResponseClass<T> clzz) throws Exception {
        return postSyncApp(requestApi, clzz);
    }

    /**
     * Uses sBaseUrl, else the URL stored in boot info. If both are empty, initWithBaseUrl changes
     * nothing, and the token header is added only if EasyConfig is already set.
     */
    public static void ensureConfigured() {
        String useUrl = sBaseUrl;
        if (TextUtils.isEmpty(useUrl)) {
            BootInfo bootInfo = SpManager.getInstance().getBootInfo();
            if (bootInfo != null && bootInfo.getConfigInfo() != null) {
                useUrl = bootInfo.getConfigInfo().getUrl();
            }
        }
        initWithBaseUrl(sContext == null ? com.blankj.utilcode.util.Utils.getApp() : sContext, useUrl);
        if (isConfigured()) {
            LoginModel loginModel = SpManager.getInstance().getLoginInfo();
            // A missing login stores an empty token rather than no header. The same value is set
            // as a default TCP header, so both paths send it.
            EasyConfig.getInstance().addHeader("token", loginModel == null ? "" : loginModel.getToken());
            TcpHttpClient.addDefaultHeader("token", loginModel == null ? "" : loginModel.getToken());
        }
    }

    /**
     * Has no effect until an init has created the header interceptor.
     */
    public static void refreshHeaders() {
        if (headerInterceptor != null) {
            headerInterceptor.refreshServerId();
        }
    }

    /**
     * The TCP default header is removed even when EasyConfig was never set up.
     */
    public static void clearToken() {
        if (isConfigured()) {
            EasyConfig.getInstance().removeHeader("token");
        }
        TcpHttpClient.removeDefaultHeader("token");
    }

    /**
     * Drops only the static reference and clears the tenant code. The old header interceptor stays
     * registered with the built OkHttp client and TcpHttpClient until the next init creates and
     * registers a new one.
     */
    public static void release() {
        if (headerInterceptor != null) {
            headerInterceptor = null;
        }
        LatMHttpUtils.getInstance().clearTenantCode();
    }

    /**
     * True only when TCP transport is enabled and the IM connection status is 1. Any exception
     * while reading the status counts as not connected, which sends the call over HTTP.
     */
    public static boolean isTcpConnected() {
        if (!HttpClient.isUseTcp()) {
            return false;
        }
        try {
            int status = OIM.getInstance().getConnectionManager().getStatus();
            if (status == 1) {
                return true;
            }
        } catch (Exception ignored) {

        }
        return false;
    }

    /**
     * Turns an IRequestApi into TCP RequestParams: the path from getApi, the body type, then each
     * field as a header or a parameter. A null api gives params with no path.
     */
    public static RequestParams buildParams(IRequestApi api) {
        RequestParams params = RequestParams.obtain();
        if (api == null) {
            // api is null, return empty params
            return params;
        }

        params.setPath(api.getApi());
        BodyType bodyType = null;
        if (api instanceof IRequestType) {
            bodyType = ((IRequestType) api).getBodyType();
        }
        // Only an IRequestType that reports BodyType.JSON gets JSON. Every other api, including
        // ones without IRequestType, is sent as FORM.
        params.setParaType(BodyType.JSON == bodyType ? ParamType.JSON : ParamType.FORM);
        for (Field field : EasyUtils.g(api.getClass())) {
            field.setAccessible(true);
            // Fields for which EasyUtils.n returns true are skipped before their value is read.
            if (EasyUtils.n(field)) {
                continue;
            }

            try {
                Object fieldValue = field.get(api);
                HttpRename rename = field.getAnnotation(HttpRename.class);
                String fieldName;
                if (rename != null) {
                    // If there is an alias annotation, use the alias
                    fieldName = rename.value();
                } else {
                    // Use the current variable name
                    fieldName = field.getName();

                    // Skip the outer-class reference of inner classes
                    if (fieldName.matches("this\\$\\d+")) {
                        continue;
                    }

                    // Skip for Kotlin Companion objects
                    if ("Companion".equals(fieldName)) {
                        continue;
                    }
                }

                // An ignored field removes any entry already added under the same name, so the
                // result depends on field order. For example, an earlier field named id adds id,
                // and a later ignored field renamed to id removes it.
                if (field.isAnnotationPresent(HttpIgnore.class)) {
                    // Remove fields marked as ignored
                    if (field.isAnnotationPresent(HttpHeader.class)) {
                        params.getHeaders().remove(fieldName);
                    } else {
                        params.getParams().remove(fieldName);
                    }

                    continue;
                } else if (fieldValue == null) {
                    // The field with empty value is not added to the request
                    continue;
                }

                // If this field is identified as a Header
                if (field.isAnnotationPresent(HttpHeader.class)) {
                    // Header values go through putAsString, so a Map field adds each entry as its
                    // own header. Parameters keep the raw object.
                    putAsString(params.getHeaders(), fieldName, fieldValue);
                } else {
                    // Otherwise add it as a request parameter
                    params.addParam(fieldName, fieldValue);
                }
            } catch (IllegalAccessException e) {
                // An unreadable field is skipped after its error is printed; the remaining fields
                // are still processed.
                e.printStackTrace();
            }
        }
        return params;
    }

    static class StringTypeToken extends TypeToken<String> {
    }

    /**
     * A concrete subclass, so getSync and postSync can read String as the result type from its
     * generic superclass.
     */
    static class StringResponseClass extends ResponseClass<String> {
    }
}
