/*
 * Carries one request's path, params, headers, param type and optional prebuilt bodies, with a
 * static pool of up to 100 reusable instances. obtain takes an instance from the pool or creates
 * one, clears it and copies in the given values. recycle clears the instance and returns it to the
 * pool unless the pool is full. A caller must stop using an instance after recycle, since the next
 * obtain can hand out the same object.
 */
package com.owen.im.internal.connect.http.request;

import com.google.protobuf.ByteString;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import okhttp3.RequestBody;

public class RequestParams implements RequestType {

    /**
     * obtain and recycle both work inside synchronized(pool), so the size check and offer in
     * recycle happen as one step.
     */
    private static final ConcurrentLinkedQueue<RequestParams> pool = new ConcurrentLinkedQueue<>();
    private static final int MAX_POOL_SIZE = 100;

    // 对象字段
    private String path;
    private Map<String, Object> params = new HashMap<>();
    private Map<String, String> headers = new HashMap<>();
    private ParamType type;
    private RequestBody body;
    private ByteString bytesBody;

    // 对象池静态方法
    public static RequestParams obtain() {
        return obtain(null, null, null);
    }

    public static RequestParams obtain(String path, ParamType type, Map<String, Object> params) {
        RequestParams instance;
        synchronized (pool) {
            instance = pool.poll();
            if (instance == null) {
                instance = new RequestParams();
            } else {
                // Resetting again on reuse means the instance starts empty whatever was written to
                // it after recycle.
                instance.reset(); // 清空之前数据
            }
            if (path != null) {
                instance.setPath(path);
            }
            if (type != null) {
                instance.setParaType(type);
            }
            if (params != null) {
                // Copies the entries into the instance's own map, so later changes to the caller's
                // map do not reach the request; obtain never sets headers.
                instance.params.putAll(params);
            }
        }
        return instance;
    }

    // 重置方法
    public final void reset() {
        path = null;
        params.clear();
        headers.clear();
        type = null;
        body = null;
        bytesBody = null;
    }

    // 链式方法
    public RequestParams addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public RequestParams addHeaders(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return this;
    }

    public RequestParams addParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    // Getter
    public RequestBody getBody() {
        return body;
    }

    public ByteString getBytesBody() {
        return bytesBody;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public ParamType getParamType() {
        return type;
    }

    /**
     * Returns the live map, which recycle and reset clear.
     */
    public Map<String, Object> getParams() {
        return params;
    }

    public String getPath() {
        return path;
    }

    // 回收到对象池
    public void recycle() {
        synchronized (pool) {
            // Once 100 instances wait in the pool, further recycled instances are neither reset
            // nor kept, and are left to garbage collection.
            if (pool.size() < MAX_POOL_SIZE) {
                reset();
                pool.offer(this);
            }
        }
    }

    // Setter 方法
    public RequestParams setBody(RequestBody body) {
        this.body = body;
        return this;
    }

    public RequestParams setBytesBody(ByteString body) {
        this.bytesBody = body;
        return this;
    }

    public RequestParams setParaType(ParamType type) {
        this.type = type;
        return this;
    }

    public RequestParams setPath(String path) {
        this.path = path;
        return this;
    }
}
