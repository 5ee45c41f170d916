/*
 * Sends HTTP-style requests over the IM TCP connection and turns the replies back into Java
 * objects. get, post and their async forms build a path, body and merged headers from
 * RequestParams. sendRequestBound then wraps them in a RequestMessage, waits for the connection,
 * registers a ResponseFuture under a random request id and sends it through imCore's client.
 * dispatchResponse is given each incoming ResponseMessage and completes the matching future, while
 * cancelRequest and failAllPending complete it early with status 499 or 503. The reply then passes
 * through the response interceptor chain, a status check and parseBody, which can unwrap a
 * code/message/data container; setIMCore must be given a core with a client before any request.
 */
package com.owen.im.internal.connect.http.request;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.google.protobuf.ByteString;
import com.hjq.gson.factory.GsonFactory;
import com.owen.im.OIM;
import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.http.exception.FailHttpCodeException;
import com.owen.im.internal.connect.http.exception.FailHttpRequestException;
import com.owen.im.internal.tool.TimeUtils;
import com.owen.im.net.listener.util.NetworkUtils;
import com.owen.im.proto.message.IMMessage;
import com.owen.im.proto.message.RequestMessage;
import com.owen.im.proto.message.ResponseMessage;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * desc   : TCP HTTP通讯方式工具类
 */
public class TcpHttpClient {

    public static final Gson gson = GsonFactory.getSingletonGson(); // 单例Gson对象
    public static Gson prettyGson = new GsonBuilder().setPrettyPrinting().create(); // 格式化输出日志
    public static String baseUrl;
    public static IMCore imCore;

    /**
     * 待响应的请求 requestId -> Future
     */
    public static final ConcurrentHashMap<String, ResponseFuture> pendingResponses = new ConcurrentHashMap<>();
    /**
     * A cached pool, so each async request gets a thread that blocks for the whole exchange: the
     * wait in waitForConnection plus up to timeoutMillis in ResponseFuture.await, about 20 s with
     * the 15000 ms default.
     */
    public static final ExecutorService requestExecutor = java.util.concurrent.Executors.newCachedThreadPool();

    /**
     * Runs the future lookups for dispatchResponse with max(4, 2 × cores) threads, which is 4 on a
     * 1-core device and 16 on 8 cores. Threads are named HttpResponseProcessor-1, -2 and so on,
     * and run at NORM_PRIORITY + 1, which is 6.
     */
    public static ExecutorService responseExecutor = java.util.concurrent.Executors.newFixedThreadPool(
        Math.max(4, Runtime.getRuntime().availableProcessors() * 2),
         new ThreadFactory() {
             // Shared by every thread this one factory makes, so the name suffixes count 1, 2, 3
             // in creation order.
             public final AtomicInteger threadCounter = new AtomicInteger(1);
             @Override
             public Thread newThread(Runnable r) {
                 Thread t = new Thread(r, "HttpResponseProcessor-" + threadCounter.getAndIncrement());
                 t.setPriority(Thread.NORM_PRIORITY + 1);
                 return t;
             }
        }
    ); // 线程池用于异步处理响应

    // 默认超时时间15秒
    public static long timeoutMillis = 15000;
    // 最大重试次数
    public static int maxRetries = 3;
    // 初始重试间隔（毫秒）
    public static long retryDelayMillis = 1000;
    // 全局请求头配置
    /**
     * 全局设置请求头信息
     * @return map
     */
    public static Map<String, String> getDefaultHeaders() {
        // Returns the live map, not a copy, so entries put into it are merged into every later
        // request just as with addDefaultHeader.
        return defaultHeaders;
    }
    /**
     * Copied into each request's headers by mergeHeaders, where per-request headers with the same
     * name take precedence.
     */
    public static final Map<String, String> defaultHeaders = new HashMap<>();

    /**
     * T appears in no method signature: onSuccess receives an Object, and T is read only by
     * reflection in resolveCallbackTypeFromClass to choose the type parseResponse deserializes
     * into when the caller passes no Type.
     */
    public interface Callback<T> {
        void onSuccess(Object value);
        void onFailure(Exception e);
    }

    public static Type resolveCallbackType(Callback callback) {
        return resolveCallbackTypeFromClass(callback);
    }

    /**
     * Derives the parse type from the callback's concrete class. For an anonymous new
     * Callback<User>() {…}, getGenericInterfaces() yields Callback<User> and User is returned. A
     * class that declares no interface itself falls back to its generic superclass's first type
     * argument, so extends Base<Order> gives Order; anything else gives Void.class.
     */
    public static Type resolveCallbackTypeFromClass(Callback callback) {
        // With no callback the parsed result has nowhere to go, so Void.class is returned.
        if (callback == null){
            return Void.class;
        }

        Type[] interfaces = callback.getClass().getGenericInterfaces();
        if (interfaces.length > 0) {
            ParameterizedType paramType = (ParameterizedType) interfaces[0];
            return paramType.getActualTypeArguments()[0];
        }

        Type genericSuperclass = callback.getClass().getGenericSuperclass();
        if (genericSuperclass instanceof ParameterizedType) {
            Type[] types = ((ParameterizedType) genericSuperclass).getActualTypeArguments();
            if (types.length == 0) {
                return Void.class;
            } else {
                return types[0];
            }
        } else {
            return Void.class;
        }
    }

    /**
     * Returns the path exactly as passed in; each get and post variant passes params.getPath()
     * through here.
     */
    public static String normalizeUrl(String url) {
        return url;
    }

    // 拦截器类
    public static final Map<String, TcpHttpInterceptor> requestInterceptors = new ConcurrentHashMap<>();
    /**
     * Invoked in the order they were added: TcpResponseChain calls the first one first, and each
     * interceptor decides whether to call proceed for the next.
     */
    public static final List<TcpHttpResponseInterceptor> responseInterceptors = new CopyOnWriteArrayList<>();

    // 生命周期绑定映射
    public static final ConcurrentHashMap<String, LifecycleBinding> lifecycleBindings = new ConcurrentHashMap<>();

    /**
     * 设置基础URL
     * @param baseUrl 基础URL，例如 http://example.com/api/
     */
    public static void setBaseUrl(String baseUrl) {
        TcpHttpClient.baseUrl = baseUrl;
    }

    /**
     * 设置IM核心
     * @param imCore IMCore
     */
    public static void setIMCore(IMCore imCore){
        // Every request checks imCore and imCore.getClient() first and fails at once, before any
        // thread or network use, when either is null.
        TcpHttpClient.imCore = imCore;
    }

    /**
     * 添加默认请求头
     * @param key 请求头名称
     * @param value 请求头值
     */
    public static void addDefaultHeader(String key, String value) {
        // A null key or value is ignored without error rather than stored.
        if (key != null && value != null) {
            defaultHeaders.put(key, value);
        }
    }

    /**
     * 移除默认请求头
     * @param key 请求头名称
     */
    public static void removeDefaultHeader(String key) {
        if (key != null) {
            defaultHeaders.remove(key);
        }
    }

    /**
     * 添加请求拦截器
     * @param key 拦截器名称
     * @param interceptor 拦截器
     */
    public static void addRequestInterceptor(String key, TcpHttpInterceptor interceptor) {
        // Registering under an existing key replaces that interceptor, so each key holds one
        // interceptor.
        if (key != null && interceptor != null) {
            requestInterceptors.put(key, interceptor);
        }
    }

    /**
     * 添加响应拦截器
     * @param interceptor 拦截器
     */
    public static void addResponseInterceptor(TcpHttpResponseInterceptor interceptor) {
        if (interceptor != null) {
            responseInterceptors.add(interceptor);
        }
    }

    /**
     * 清除所有请求拦截器
     */
    public static void clearRequestInterceptors() {
        requestInterceptors.clear();
    }

    /**
     * 清除所有响应拦截器
     */
    public static void clearResponseInterceptors() {
        responseInterceptors.clear();
    }

    /**
     * 绑定生命周期（带销毁回调）
     * @param requestId 请求ID
     * @param owner 生命周期对象（Activity、Fragment或LifecycleOwner）
     * @param destroyCallback 销毁时的回调
     */
    public static void bindLifecycle(String requestId, Object owner, Runnable destroyCallback) {
        // A second bind for the same requestId replaces the first binding without running its
        // callback. The owner is held only through a WeakReference inside LifecycleBinding, so the
        // binding does not keep it in memory.
        if (owner != null && requestId != null) {
            LifecycleBinding binding = new LifecycleBinding(requestId, owner, destroyCallback);
            lifecycleBindings.put(requestId, binding);
        }
    }

    /**
     * 解绑生命周期
     * @param requestId 请求ID
     */
    public static void unbindLifecycle(String requestId) {
        if (requestId != null) {
            // Runs the binding's callback whenever it is removed here, which sendRequestBound does
            // in its finally block after each request bound to an owner, not only on lifecycle
            // destruction.
            LifecycleBinding binding = lifecycleBindings.remove(requestId);
            if (binding != null) {
                binding.run();
            }
        }
    }

    /**
     * 取消绑定到指定生命周期的所有请求
     */
    public static void cancelRequestsForOwner(Object owner) {
        if (owner == null) return;

        // ConcurrentHashMap iterators are weakly consistent, so cancelRequest removing the same
        // entry, followed by iterator.remove(), raises no ConcurrentModificationException.
        Iterator<Map.Entry<String, LifecycleBinding>> iterator = lifecycleBindings.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, LifecycleBinding> entry = iterator.next();
            // Identity comparison against the weak referent; a binding whose owner was already
            // collected yields null here and is left for removeCollectedBindings.
            if (entry.getValue().owner.get() == owner) {
                String requestId = entry.getKey();
                cancelRequest(requestId);
                iterator.remove();
            }
        }
    }

    /**
     * 取消指定请求ID的请求
     * @param requestId 请求ID
     */
    public static void cancelRequest(String requestId) {
        // Removing the future first means a real reply arriving later finds nothing in
        // dispatchResponse and is dropped. The waiting sendRequestBound wakes with status 499,
        // which fails its 200–299 check and surfaces as a FailHttpCodeException.
        if (requestId != null) {
            lifecycleBindings.remove(requestId);
            ResponseFuture future = pendingResponses.remove(requestId);
            if (future != null) {
                ResponseMessage cancelledResponse = ResponseMessage.newBuilder()
                        .setRequestId(requestId)
                        .setStatus(499) // 客户端关闭请求
                        .setBody("Request cancelled due to lifecycle destruction")
                        .build();
                future.complete(cancelledResponse);
            }
        }
    }

    /**
     * 异步 GET 请求
     * @param params RequestParams 请求参数对象
     * @param callback 回调接口实例
     * @param containerResponse 是否使用容器格式
     * @param type 返回数据类型
     * @param owner 生命周期对象（可选，用于取消请求）
     */
    public static void getAsync(RequestParams params, Callback callback, boolean containerResponse, Type type, LifecycleOwner owner) {
        // IMCore是否初始化
        if (imCore == null || imCore.getClient() == null){
            // This early failure is reported synchronously on the caller's thread; the callbacks
            // inside the submitted task run on a requestExecutor thread instead.
            if (callback != null){
                if (OIM.getInstance().getExceptionHandler() != null){
                    callback.onFailure(OIM.getInstance().getExceptionHandler().handle(new IllegalArgumentException("\u4f7f\u7528\u524d\u5148\u8fdb\u884c\u957f\u94fe\u63a5"), params.getPath()));
                } else {
                    callback.onFailure(new IllegalArgumentException("\u4f7f\u7528\u524d\u8bf7\u5148\u8c03\u7528setIMCore\u65b9\u6cd5"));
                }
            }
            return;
        }

        String url = normalizeUrl(params.getPath());
        String.format("request url: %s\nrequest params: %s", url, prettyGson.toJson(params.getParams()));

        // GET sends params only in the query string, and the body passed to sendRequestBound is
        // null.
        String path = appendQueryParams(url, params.getParams());

        // 获取二进制数据
        ByteString bytesBody = params.getBytesBody() != null ? params.getBytesBody() : null;

        // 合并参数请求头和默认请求头
        Map<String, String> headers = mergeHeaders(params.getHeaders());

        // 使用完毕后回收 RequestParams
        params.recycle();

        // params.recycle() has already run, so the task uses only the locals captured above, plus
        // callback, type and owner, and never reads params.
        requestExecutor.submit(() -> {
            try {
                // Throws when the connection is not ready, on timeout, on cancellation or on a
                // status outside 200–299; the outer catch routes all of these to onFailure.
                ResponseMessage respMsg = sendRequestBound("GET", path, null, bytesBody, headers, owner);

                final int statusCode = respMsg.getStatus();
                // Stricter than the 200–299 range in sendRequestBound: a 201 or 204 gets past that
                // check, reaches here and is reported as a FailHttpRequestException carrying the
                // response.
                boolean successful = 200 == statusCode;
                if (!successful) {
                    if (callback != null) {
                        if (OIM.getInstance().getExceptionHandler() != null){
                            callback.onFailure(OIM.getInstance().getExceptionHandler().handle(new FailHttpRequestException("Unexpected code " + statusCode, respMsg), path));
                        } else {
                            callback.onFailure(new FailHttpRequestException("Unexpected code " + statusCode, respMsg));
                        }
                    }
                    return;
                }

                try {
                    final Object result;
                    // An explicit Type wins; otherwise the type comes from the callback's generic
                    // argument, and a null callback gives Void.class.
                    Type callbackType = type;
                    if (callbackType == null) {
                        callbackType = resolveCallbackType(callback);
                    }
                    result = parseResponse(respMsg, callbackType, containerResponse);
                    if (callback != null) callback.onSuccess(result);
                } catch (Exception e) {
                    if (callback != null) {
                        if (OIM.getInstance().getExceptionHandler() != null){
                            callback.onFailure(OIM.getInstance().getExceptionHandler().handle(e, path));
                        } else {
                            callback.onFailure(e);
                        }
                    }
                }
            } catch (Exception e) {
                if (callback != null) {
                    // When OIM has an exception handler, the error goes through it together with
                    // the request path, and whatever it returns is what onFailure receives.
                    if (OIM.getInstance().getExceptionHandler() != null){
                        callback.onFailure(OIM.getInstance().getExceptionHandler().handle(e, path));
                    } else {
                        callback.onFailure(e);
                    }
                }
            }
        });
    }

    /**
     * 异步 POST 请求
     * @param params RequestParams 请求参数对象
     * @param callback 回调接口实例
     * @param containerResponse 是否使用容器格式
     * @param type 返回数据类型
     * @param owner 生命周期对象（可选，用于取消请求）
     */
    public static void postAsync(RequestParams params, Callback callback, boolean containerResponse, Type type, LifecycleOwner owner) {
        // IMCore是否初始化
        if (imCore == null || imCore.getClient() == null){
            if (callback != null){
                if (OIM.getInstance().getExceptionHandler() != null){
                    callback.onFailure(OIM.getInstance().getExceptionHandler().handle(new IllegalArgumentException("\u4f7f\u7528\u524d\u5148\u8fdb\u884c\u957f\u94fe\u63a5"), params.getPath()));
                } else {
                    callback.onFailure(new IllegalArgumentException("\u4f7f\u7528\u524d\u8bf7\u5148\u8c03\u7528setIMCore\u65b9\u6cd5"));
                }
            }
            return;
        }

        String url = normalizeUrl(params.getPath());
        String.format("request url: %s\nrequest params: %s", url, prettyGson.toJson(params.getParams()));

        // FORM gives a=1&b=2 from formEncode. Otherwise an explicit body is sent via toString(),
        // or else the params as JSON, so {name=x} becomes {"name":"x"}. No params give an empty
        // string rather than {}.
        String requestBody = params.getParamType() == ParamType.FORM
                ? formEncode(params.getParams()) // 使用表单编码
                : (params.getBody() != null
                    ? params.getBody().toString()
                    : (params.getParams().isEmpty() ? "" : gson.toJson(params.getParams()))); // 表单提交无参数时不适用json

        // 获取二进制数据
        ByteString bytesBody = params.getBytesBody() != null ? params.getBytesBody() : null;

        // 合并参数请求头和默认请求头
        Map<String, String> headers = mergeHeaders(params.getHeaders());

        // 使用完毕后回收 RequestParams 并异步处理
        params.recycle();

        requestExecutor.submit(() -> {
            try {
                // Unlike GET, the url is sent without a query string, and params travel only in
                // requestBody.
                ResponseMessage respMsg = sendRequestBound("POST", url, requestBody, bytesBody, headers, owner);
                final int statusCode = respMsg.getStatus();
                boolean successful = statusCode == 200;
                if (!successful) {
                    if (callback != null) {
                        if (OIM.getInstance().getExceptionHandler() != null){
                            callback.onFailure(OIM.getInstance().getExceptionHandler().handle(new FailHttpRequestException("Unexpected code " + statusCode, respMsg), url));
                        } else {
                            callback.onFailure(new FailHttpRequestException("Unexpected code " + statusCode, respMsg));
                        }
                    }
                    return;
                }

                try {
                    final Object result;
                    Type callbackType = type;
                    if (callbackType == null) {
                        callbackType = resolveCallbackType(callback);
                    }
                    result = parseResponse(respMsg, callbackType, containerResponse);
                    if (callback != null) callback.onSuccess(result);
                } catch (Exception e) {
                    if (callback != null) {
                        if (OIM.getInstance().getExceptionHandler() != null){
                            callback.onFailure(OIM.getInstance().getExceptionHandler().handle(e, url));
                        } else {
                            callback.onFailure(e);
                        }
                    }
                }
            } catch (Exception e) {
                if (callback != null) {
                    if (OIM.getInstance().getExceptionHandler() != null){
                        callback.onFailure(OIM.getInstance().getExceptionHandler().handle(e, url));
                    } else {
                        callback.onFailure(e);
                    }
                }
            }
        });
    }

    /**
     * 合并请求头，请求参数的请求头会覆盖默认请求头
     * @param params 请求参数的请求头
     * @return 合并后的请求头
     */
    public static Map<String, String> mergeHeaders(Map<String, String> params) {
        // Starts from a fresh copy of the defaults, so interceptors that edit a request's headers
        // never change defaultHeaders. Example: defaults {A=1, B=2} and params {B=3} give {A=1,
        // B=3}.
        Map<String, String> result = new HashMap<>(defaultHeaders);
        if (params != null) {
            result.putAll(params);
        }
        return result;
    }

    /**
     * 发送 GET 请求
     * @param params RequestParams 请求参数对象
     * @param containerResponse 是否使用容器格式
     * @param type 返回数据类型
     * @return T
     */
    public static Object get(RequestParams params, TypeToken type, boolean containerResponse) throws Exception {
        // IMCore是否初始化
        if (imCore == null || imCore.getClient() == null){
            if (OIM.getInstance().getExceptionHandler() != null){
                // Unlike the async forms, a missing core is thrown to the caller rather than
                // reported through a callback.
                throw OIM.getInstance().getExceptionHandler().handle(new IllegalArgumentException("\u4f7f\u7528\u524d\u5148\u8fdb\u884c\u957f\u94fe\u63a5"), params.getPath());
            } else {
                throw new IllegalArgumentException("\u4f7f\u7528\u524d\u8bf7\u5148\u8c03\u7528setIMCore\u65b9\u6cd5");
            }
        }

        String url = normalizeUrl(params.getPath());
        String.format("request url: %s\nrequest params: %s", url, prettyGson.toJson(params.getParams()));

        String path = appendQueryParams(url, params.getParams());

        // 获取二进制数据
        ByteString bytesBody = params.getBytesBody() != null ? params.getBytesBody() : null;

        // 合并参数请求头和默认请求头
        Map<String, String> headers = mergeHeaders(params.getHeaders());

        // 使用完毕后回收 RequestParams
        params.recycle();

        // Blocks the calling thread for the whole exchange: the connection wait plus up to
        // timeoutMillis for the reply.
        ResponseMessage respMsg = sendRequest("GET", path, null, bytesBody, headers);

        final int statusCode = respMsg.getStatus();
        // Same exact-200 rule as getAsync, but the FailHttpRequestException is thrown to the
        // caller instead of being passed to a callback.
        boolean successful = 200 == statusCode;
        if (!successful) {
            if (OIM.getInstance().getExceptionHandler() != null){
                throw OIM.getInstance().getExceptionHandler().handle(new FailHttpRequestException("Unexpected code " + statusCode, respMsg), path);
            } else {
                throw new FailHttpRequestException("Unexpected code " + statusCode, respMsg);
            }
        }

        // Any parse failure, including a container code other than 10000, is rethrown to the
        // caller. So null means JSON null data.
        return parseResponse(respMsg, type.getType(), containerResponse);
    }

    /**
     * 发送 POST 请求（使用容器格式）
     * @param params RequestParams 请求参数对象
     * @param type 返回数据类型
     * @return T
     */
    public static Object post(RequestParams params, TypeToken type) throws Exception {
        // Defaults to the container format, so the body must carry a numeric code field.
        return post(params, type, true);
    }

    /**
     * 发送 POST 请求
     * @param params RequestParams 请求参数对象
     * @param containerResponse 是否使用容器格式
     * @param type 返回数据类型
     * @return T
     */
    public static Object post(RequestParams params, TypeToken type, boolean containerResponse) throws Exception {
        // IMCore是否初始化
        if (imCore == null || imCore.getClient() == null){
            if (OIM.getInstance().getExceptionHandler() != null){
                throw OIM.getInstance().getExceptionHandler().handle(new IllegalArgumentException("\u4f7f\u7528\u524d\u8bf7\u5148\u8c03\u7528setIMCore\u65b9\u6cd5"), params.getPath());
            } else {
                throw new IllegalArgumentException("\u4f7f\u7528\u524d\u8bf7\u5148\u8c03\u7528setIMCore\u65b9\u6cd5");
            }
        }

        String url = normalizeUrl(params.getPath());
        String.format("request url: %s\nrequest params: %s", url, prettyGson.toJson(params.getParams()));

        String requestBody = params.getParamType() == ParamType.FORM
                ? formEncode(params.getParams()) // 使用表单编码
                : (params.getBody() != null
                ? params.getBody().toString()
                : (params.getParams().isEmpty() ? "" : gson.toJson(params.getParams()))); // 表单提交无参数时不适用json

        // 获取二进制数据
        ByteString bytesBody = params.getBytesBody() != null ? params.getBytesBody() : null;

        // 合并参数请求头和默认请求头
        Map<String, String> headers = mergeHeaders(params.getHeaders());

        // 使用完毕后回收 RequestParams
        params.recycle();

        ResponseMessage respMsg = sendRequest("POST", url, requestBody, bytesBody, headers);

        final int statusCode = respMsg.getStatus();
        boolean successful = statusCode == 200;
        if (!successful) {
            if (OIM.getInstance().getExceptionHandler() != null){
                throw OIM.getInstance().getExceptionHandler().handle(new FailHttpRequestException("Unexpected code " + statusCode, respMsg), url);
            } else {
                throw new FailHttpRequestException("Unexpected code " + statusCode, respMsg);
            }

        }

        return parseResponse(respMsg, type.getType(), containerResponse);
    }

    /**
     * 添加查询参数到URL
     * @param url 基础URL
     * @param queryParams 查询参数
     * @return 添加参数后的URL
     */
    public static String appendQueryParams(String url, Map<String, Object> queryParams) {
        // Example: "/user" with {id=5} gives "/user?id=5", and "/user?a=1" gives "/user?a=1&id=5".
        // A url already ending in ? or & gets no extra separator.
        if (queryParams == null || queryParams.isEmpty()) {
            return url;
        }

        // Any exception, for example toString() on a null value, discards all params and returns
        // the url unchanged.
        try {
            StringBuilder queryString = new StringBuilder(url);
            boolean hasQuery = url.contains("?");

            // 如果URL中已有查询参数，添加分隔符
            if (!hasQuery) {
                queryString.append("?");
            } else if (!url.endsWith("&") && !url.endsWith("?")) {
                queryString.append("&");
            }

            // 添加查询参数
            boolean firstParam = true;
            // Order follows the map's iteration order. Keys and values are URL-encoded as
            // UTF-8.
            for (Map.Entry<String, Object> entry : queryParams.entrySet()) {
                if (!firstParam) {
                    queryString.append("&");
                }

                queryString.append(urlEncode(String.valueOf(entry.getKey())))
                        .append("=")
                        .append(urlEncode(entry.getValue().toString()));

                firstParam = false;
            }

            return queryString.toString();
        } catch (Exception e) {
            // 如果发生任何错误，返回原始URL
            return url;
        }
    }

    /**
     * Thin entry point; all the parsing is in parseBody.
     */
    public static Object parseResponse(ResponseMessage respMsg, Type type, boolean containerResponse) throws Exception {
        return parseBody(respMsg, type, containerResponse);
    }

    /**
     * Steps run in this order: read the server date from the extension JSON, return the raw body
     * for String, parse the whole body when containerResponse is false, or else unwrap
     * code/message/data. A null respMsg gives null.
     */
    public static Object parseBody(ResponseMessage respMsg, Type type, boolean containerResponse) throws Exception {
        if (respMsg != null && respMsg.getBody() != null) {
            final String extension = respMsg.getExtension();
            String date = null;
            if (!TextUtils.isEmpty(extension)) {
                // The extension is a JSON object of string values. Its date entry resyncs the
                // server time in TimeUtils and is later stored on the result by applyResponseDate.
                Map<String, String> extensionMap = gson.fromJson(extension, new TypeToken<Map<String, String>>() {}.getType());
                date = extensionMap.get("date");
                if (!TextUtils.isEmpty(date)){
                    TimeUtils.updateServerTime(date);
                }
            }
            final String json = respMsg.getBody();
            // String callers get the body untouched even with containerResponse true, so the code
            // check and data unwrapping are skipped and no date is applied.
            if (String.class.equals(type)) {
                return json;
            }
            if (!containerResponse) {
                Object result = gson.fromJson(json, type);
                applyResponseDate(result, date);
                return result;
            }

            // Container format: code must be a number, and 10000 means success. Any other code
            // raises FailHttpCodeException with the message field, routed through the OIM handler
            // when one is set.
            JsonObject jsonObj = gson.fromJson(json, JsonObject.class);
            int code = jsonObj.get("code").getAsInt();
            if (code != 10000) {
                String errorMsg = jsonObj.get("message").getAsString();
                if (OIM.getInstance().getExceptionHandler() != null){
                    throw OIM.getInstance().getExceptionHandler().handle(new FailHttpCodeException(code, errorMsg), "unknown");
                } else {
                    throw new FailHttpCodeException(code, errorMsg);
                }
            }

            // A data field that is JSON null returns null with no date applied; any other data
            // value is deserialized into type.
            if (jsonObj.has("data")) {
                JsonElement dataElement = jsonObj.get("data");
                if (dataElement.isJsonNull()) {
                    return null;
                }
                Object result = gson.fromJson(dataElement, type);
                applyResponseDate(result, date);
                return result;
            }
            // With no data field the literal true is parsed into type, so a Boolean or Object type
            // yields true.
            Object result = gson.fromJson("true", type);
            applyResponseDate(result, date);
            return result;
        }
        return null;
    }

    /**
     * Calls setResponseDate(date) by reflection only when the result's class is named HttpData and
     * sits in one of the two listed packages. Other results are left untouched, and any reflection
     * failure is ignored.
     */
    public static void applyResponseDate(Object result, String date) {
        if (result == null || TextUtils.isEmpty(date)) {
            return;
        }
        try {
            Class<?> clazz = result.getClass();
            String simpleName = clazz.getSimpleName();
            String packageName = clazz.getPackage().getName();
            if ("HttpData".equals(simpleName) && (packageName.equals("com.fenrovio.jimsdk.http.core") || packageName.equals("com.fenrovio.base.http") )) {
                clazz.getMethod("setResponseDate", String.class).invoke(result, date);
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * 发送请求（带请求ID）
     */
    public static ResponseMessage sendRequest(String method, String path, String body, ByteString bytesBody, Map<String, String> headers) throws Exception {
        // Same exchange with no lifecycle owner, so no binding is created.
        return sendRequestBound(method, path, body, bytesBody, headers, null);
    }

    /**
     * 发送请求（带请求ID和生命周期绑定）
     */
    public static ResponseMessage sendRequestBound(String method, String url, String body, ByteString bytesBody, Map<String, String> headers, LifecycleOwner owner) throws Exception {
        // A fresh UUID per call is the key that ties the reply to this call's future in
        // pendingResponses.
        String requestId = UUID.randomUUID().toString();

        // 执行请求拦截器
        runRequestInterceptors(method, url, body, headers);

        // Request interceptors have already run on these arguments. Only their edits to the
        // headers map can reach the message, since reassigning a String parameter inside intercept
        // cannot change these locals.
        RequestMessage.Builder builder = RequestMessage.newBuilder()
                .setPath(url)
                .setMethod(method)
                .setRequestId(requestId);

        if (body != null){
            builder.setBody(body);
        }

        if (bytesBody != null){
            builder.setBytesBody(bytesBody);
        }

        if (headers != null){
            builder.putAllHeaders(headers);
        }
        RequestMessage requestMessage = builder.build();
        // Wrapped in an IMMessage tagged RequestMessage, which is what imCore's client sends over
        // TCP.
        IMMessage imMessage = IMMessage.newBuilder().setDataType(IMMessage.DataType.RequestMessage).setRequestMessage(requestMessage).build();

        // 1. 检查TCP连接
        waitForConnection();

        // 2. 注册 pending 请求
        ResponseFuture future = new ResponseFuture();
        // Registered before sendMessage, so a reply that dispatchResponse handles before await
        // starts still finds its future; complete() then sets done and await returns at once.
        pendingResponses.put(requestId, future);
        
        // 3. 绑定生命周期
        if (owner != null) {
            // The empty callback means unbinding has no side effect; the binding exists so
            // cancelRequestsForOwner can find this request id.
            bindLifecycle(requestId, owner, new Runnable() {
                @Override
                public void run() {

                }
            });
        }

        try {
            // 4. 发送
            imCore.getClient().sendMessage(imMessage, false);
            // Returns the reply from dispatchResponse, a 499 from cancelRequest or a 503 from
            // failAllPending, and throws TimeoutException if none arrives within timeoutMillis.
            ResponseMessage responseMessage = future.await(timeoutMillis, TimeUnit.MILLISECONDS);

            // 5. 执行响应拦截器
            responseMessage = applyResponseInterceptors(requestMessage, responseMessage);

            // Response interceptors can see and replace the reply before this check. Any status
            // outside 200–299, including 499 and 503, becomes a FailHttpCodeException with the
            // body as its message.
            if (responseMessage.getStatus() >= 200 && responseMessage.getStatus() <= 299){

            } else {
                if (OIM.getInstance().getExceptionHandler() != null){
                    throw OIM.getInstance().getExceptionHandler().handle(new FailHttpCodeException(responseMessage.getStatus(), responseMessage.getBody()), url);
                } else {
                    throw new FailHttpCodeException(responseMessage.getStatus(), responseMessage.getBody());
                }
            }
            return responseMessage;
        } catch (TimeoutException e) {
            // With a handler, the timeout is wrapped in FailHttpRequestException; without one, a
            // new TimeoutException naming the requestId is thrown instead.
            if (OIM.getInstance().getExceptionHandler() != null){
                throw OIM.getInstance().getExceptionHandler().handle(new FailHttpRequestException("Request timeout after " + timeoutMillis + "ms", e), url);
            } else {
                throw new TimeoutException("Request timeout after " + timeoutMillis + "ms requestId: " + requestId);
            }
        } finally {
            // 清理
            unbindLifecycle(requestId);
            // Removing the entry on every path means a reply arriving after a timeout finds no
            // future and is dropped by dispatchResponse.
            pendingResponses.remove(requestId);
        }
    }

    /**
     * 执行请求拦截器
     */
    public static void runRequestInterceptors(String method, String url, String body, Map<String, String> headers) {
        // Iteration order of the map, not insertion order. An exception from one interceptor
        // skips only that interceptor.
        for (TcpHttpInterceptor interceptor : requestInterceptors.values()) {
            try {
                interceptor.intercept(method, url, body, headers);
            } catch (Exception e) {
                // 单个拦截器出错不影响请求
            }
        }
    }

    /**
     * 执行响应拦截器
     */
    public static ResponseMessage applyResponseInterceptors(RequestMessage request, ResponseMessage response) {
        // Skips building a chain when none are registered and returns the reply as is.
        if (responseInterceptors.isEmpty()) {
            return response;
        }

        // The chain starts at the first interceptor. If an interceptor never calls proceed, the
        // ones after it are skipped and its return value is used.
        TcpResponseChain chain = new TcpResponseChain(0, request, response, responseInterceptors);
        return chain.proceed(response);
    }

    /**
     * 等待TCP连接建立
     */
    public static void waitForConnection() throws InterruptedException, ConnectException {
        // This wait is separate from timeoutMillis, so one request can spend it and then the full
        // reply timeout. Network loss fails at once with ConnectException rather than waiting out
        // the deadline, and reaching the deadline throws ConnectException too.
        long deadline = System.currentTimeMillis() + 5000; // 最多等待5秒
        while (System.currentTimeMillis() < deadline) {
            if (!NetworkUtils.isAvailable()) {
                throw new ConnectException("Network unavailable");
            }

            // 状态 1 表示连接已就绪
            if (OIM.getInstance().getConnectionManager() != null && OIM.getInstance().getConnectionManager().getStatus() == 1) {
                return;
            }
            Thread.sleep(50); // 每次等待50ms
        }
        throw new ConnectException("TCP connection is not ready");
    }

    /**
     * 收到服务器响应时唤醒等待的请求。
     */
    public static void dispatchResponse(ResponseMessage responseMessage) {
        // Called with each incoming ResponseMessage. The lookup runs on responseExecutor, so the
        // receiving thread only submits a task. A requestId with no pending entry, because it
        // timed out, was cancelled or is unknown, is ignored.
        final String requestId = responseMessage.getRequestId();
        responseExecutor.submit(() -> {
            try {
                ResponseFuture future = pendingResponses.get(requestId);
                if (future != null) {
                    future.complete(responseMessage);
                }
            } catch (Exception e) {
                // 忽略分发异常
            }
        });
    }

    /**
     * One-shot handoff between the request thread in await and a thread calling complete; the
     * private constructor limits creation to TcpHttpClient.
     */
    public static class ResponseFuture {
        public volatile ResponseMessage response;
        public volatile boolean done = false;
        public final Object lock = new Object();

        private ResponseFuture() {
        }

        /**
         * The deadline is fixed before waiting, so a spurious wakeup only re-enters the loop with
         * the remaining time. Example: a 15000 ms timeout with a reply after 200 ms returns after
         * about 200 ms.
         */
        public ResponseMessage await(long timeout, TimeUnit unit) throws InterruptedException, ConnectException, TimeoutException {
            long deadline = System.currentTimeMillis() + unit.toMillis(timeout);

            // Checked once before waiting; a network drop during the wait is seen only if
            // something calls complete, such as failAllPending.
            if (!NetworkUtils.isAvailable()) {
                throw new ConnectException();
            }

            synchronized (lock) {
                while (!done && System.currentTimeMillis() < deadline) {
                    lock.wait(deadline - System.currentTimeMillis());
                }
                // Both fields are written under this same lock in complete(), so once done is
                // true, response holds the value stored with it.
                if (!done) {
                    throw new TimeoutException();
                }
                return response;
            }
        }

        /**
         * Sets response before done and wakes every waiter. Calling it before await starts works,
         * because await checks done before waiting.
         */
        public void complete(ResponseMessage responseMessage) {
            synchronized (lock) {
                this.response = responseMessage;
                this.done = true;
                lock.notifyAll();
            }
        }
    }

    /**
     * 当TCP断开时，失败掉所有等待中的request
     */
    public static void failAllPending() {
        // Completes each pending future with status 503, so each waiting sendRequestBound throws
        // FailHttpCodeException instead of running out its timeout.
        if (pendingResponses.isEmpty()) {
            return;
        }
        // Snapshot of the keys. When remove() returns null, that request finished or was cancelled
        // in the meantime, and its id is skipped.
        Set<String> requestIds = new HashSet<>(pendingResponses.keySet());
        for (String requestId : requestIds) {
            ResponseFuture future = pendingResponses.remove(requestId);
            if (future != null) {
                ResponseMessage resp = ResponseMessage.newBuilder().setRequestId(requestId).setStatus(503).setBody("TCP connection lost").build();
                future.complete(resp);
            }
        }
        // 清理所有生命周期绑定
        lifecycleBindings.clear();
    }

    /**
     * 生命周期绑定类
     */
    public static class LifecycleBinding {
        /**
         * Ties a request id to its owner and to a callback that unbindLifecycle runs.
         */
        public final String requestId;
        public final WeakReference<Object> owner;
        public final Runnable callback;

        public LifecycleBinding(String requestId, Object owner, Runnable callback) {
            this.requestId = requestId;
            // Weak reference: once the owner is garbage-collected, get() returns null and
            // removeCollectedBindings drops the entry.
            this.owner = new WeakReference<>(owner);
            this.callback = callback;
        }

        public void run() {
            if (callback != null) {
                callback.run();
            }
        }
    }

    /**
     * 清理已销毁生命周期的绑定
     */
    public static void removeCollectedBindings() {
        // Drops bindings whose owner was collected without cancelling their requests or running
        // their callbacks; those requests still finish or time out as usual.
        Iterator<Map.Entry<String, LifecycleBinding>> iterator = lifecycleBindings.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, LifecycleBinding> entry = iterator.next();
            if (entry.getValue().owner.get() == null) {
                String requestId = entry.getKey();
                iterator.remove();
                // 生命周期已被回收，不执行回调
            }
        }
    }

    /**
     * Null or empty params give an empty body.
     */
    public static String formEncode(Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        boolean firstParam = true;

        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (!firstParam) {
                sb.append("&");
            }

            String key = entry.getKey();
            // A null value becomes an empty value. Example: {a=1, b=x} gives "a=1&b=x", in map
            // order, with keys and values URL-encoded.
            String value = entry.getValue() == null ? "" : String.valueOf(entry.getValue());

            sb.append(urlEncode(String.valueOf(key))).append("=").append(urlEncode(value));
            firstParam = false;
        }

        return sb.toString();
    }

    /**
     * UTF-8 form encoding as URLEncoder does it, where a space becomes +, so "a b&c" becomes
     * "a+b%26c". Java requires UTF-8 support, so the catch is not expected to run.
     */
    static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
