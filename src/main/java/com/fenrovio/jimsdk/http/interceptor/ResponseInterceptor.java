/*
 * Decrypts response bodies on both transports through LatMHttpUtils.decryptResponse, keyed by the
 * request's path. TCP responses outside 2xx or with an empty body are passed on untouched; the
 * rest are rebuilt with the same request id, status and extension but the decrypted body. On
 * OkHttp every response body, whatever its status, is read fully, decrypted and rewrapped with its
 * original media type.
 */
package com.fenrovio.jimsdk.http.interceptor;

import android.text.TextUtils;

import com.fenrovio.jimsdk.utils.LatMHttpUtils;
import com.fenrovio.jimsdk.utils.NetworkUtils;
import com.owen.im.internal.connect.http.request.TcpHttpResponseInterceptor;
import com.owen.im.proto.message.ResponseMessage;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ResponseInterceptor implements Interceptor, TcpHttpResponseInterceptor {

    private static final String TAG = "ResponseInterceptor";

    /**
     * tcp发起请求拦截
     *
     * @param chain 精确链
     */

    @Override
    public ResponseMessage intercept(TcpChain chain) {

        if (chain.getResponse().getStatus() < 200
                || chain.getResponse().getStatus() > 299) {
            // 异常请求拦截
            return chain.proceed(chain.getResponse());
        }
        if (TextUtils.isEmpty(chain.getResponse().getBody())) {
            return chain.proceed(chain.getResponse());
        }
        String responseBody = chain.getResponse().getBody();
        //解密
        String decryptedResponseBody = LatMHttpUtils.getInstance().decryptResponse(NetworkUtils.toApiPath(chain.getRequest().getPath()), responseBody);
        // A new message is built because only the body changes; request id, status and extension
        // are copied so downstream code still matches it to its request.
        ResponseMessage response = chain.getResponse()
                .newBuilderForType()
                .setRequestId(chain.getResponse().getRequestId())
                .setStatus(chain.getResponse().getStatus())
                .setBody(decryptedResponseBody)
                .setExtension(chain.getResponse().getExtension())
                .build();


        return chain.proceed(response);
    }


    @Override
    public Response intercept(Chain chain) throws IOException {

        Request originRequest = chain.request();
        Response originResponse = chain.proceed(originRequest);

        // string() consumes the body, so the response cannot be returned as is and a new body must
        // be built from the decrypted text.
        String responseBodyText = originResponse.body().string();
        String decryptedBodyString = LatMHttpUtils.getInstance().decryptResponse(
                originRequest.url().uri().getPath(),
                responseBodyText
        );
        MediaType mediaType = originResponse.body().contentType();
        // Reusing the original content type keeps downstream parsing unchanged; only the body text
        // differs.
        ResponseBody decryptedBody = ResponseBody.create(mediaType, decryptedBodyString);
        return originResponse.newBuilder().body(decryptedBody).build();
    }
}
