/*
 * Adds a timestamp header and a signature header to each TCP and OkHttp request, the signature
 * coming from LatMHttpUtils.signRequest over the request path and that same timestamp value.
 */
package com.fenrovio.jimsdk.http.interceptor;

import com.fenrovio.jimsdk.utils.LatMHttpUtils;
import com.fenrovio.jimsdk.utils.NetworkUtils;
import com.owen.im.internal.connect.http.request.TcpHttpInterceptor;
import com.owen.im.internal.tool.TimeUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SignInterceptor implements Interceptor, TcpHttpInterceptor {

    /**
     * tcp请求签名
     *
     * @param method      请求方法
     * @param path        请求路径
     * @param body        请求体
     * @param headersText 请求头
     */
    @Override
    public void intercept(String method, String path, String body, Map headersText) {
        // One timestamp reading feeds both the header and the signature, so the two always agree
        // for a given request.
        long timestamp = TimeUtils.getCurrentTime();
        headersText.put("timestamp", timestamp + "");
        headersText.put("signature", LatMHttpUtils.getInstance().signRequest(
                NetworkUtils.toApiPath(path),
                timestamp
        ));
    }

    /**
     * http请求签名
     */

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long timestamp = TimeUtils.getCurrentTime();
        Request.Builder builder = request.newBuilder();
        // addHeader appends to a copy of the request; the chain then proceeds with that copy
        // instead of the original.
        builder.addHeader("timestamp", timestamp + "");
        // Signs the URL's decoded path, whereas the TCP branch signs the path after
        // NetworkUtils.toApiPath.
        builder.addHeader("signature", LatMHttpUtils.getInstance().signRequest(
                request.url().uri().getPath(),
                timestamp
        ));
        request = builder.build();
        return chain.proceed(request);
    }

}
