/*
 * Logs failed requests on both transports without changing what is returned. On TCP, a response is
 * reported unless it is null, has status 408, 444 or 499, or is a 2xx whose body is empty,
 * unparseable or carries HttpData.CODE_SUCCESS; reports go to LoganHelper and RecordHelper with
 * the token header removed. On OkHttp, non-2xx responses are logged through logResponse and thrown
 * exceptions through logRequestFailure before being rethrown. bodyToString and getZtid turn an
 * OkHttp request into loggable text. Each branch hands the original response on unchanged.
 */
package com.fenrovio.jimsdk.http.interceptor;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.JsonObject;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.hjq.http.body.JsonBody;
import com.drasano.LoganHelper;
import com.drasano.RecordHelper;
import com.owen.im.internal.connect.http.request.TcpHttpResponseInterceptor;
import com.owen.im.proto.message.ResponseMessage;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestFailInterceptor implements Interceptor, TcpHttpResponseInterceptor {

    /**
     * tcp请求拦截器
     *
     * @param chain 精确链
     */
    @Override
    public ResponseMessage intercept(TcpChain chain) {

        // A null response is forwarded as is, since none of the checks below could read it.
        if (chain.getResponse() == null) {
            return chain.proceed(chain.getResponse());
        }
        ResponseMessage response = chain.getResponse();

        // These three statuses are forwarded without any failure record.
        if (response.getStatus() == 408
                || response.getStatus() == 444
                || response.getStatus() == 499
        ) {
            return chain.proceed(response);

        }
        // A 2xx is not enough on its own: it is recorded only when its JSON code differs from
        // HttpData.CODE_SUCCESS, while any status outside 2xx and not listed above falls straight
        // through to recording.
        if (response.getStatus() >= 200 && response.getStatus() <= 299) {
            if (TextUtils.isEmpty(response.getBody())) {
                return chain.proceed(response);
            }
            int code = 0;

            // A body without a code field makes get return null and the getAsInt call throw, so
            // such a body, like non-JSON text, is forwarded without logging.
            try {
                JsonObject jsonObject = GsonUtils.fromJson(response.getBody(), JsonObject.class);
                code = jsonObject.get("code").getAsInt();
            } catch (Exception e) {
                e.printStackTrace();
                return chain.proceed(response);
            }
            if (code == HttpData.CODE_SUCCESS) {
                return chain.proceed(response);
            }
        }
        // Reached for non-2xx statuses other than the three above, and for 2xx bodies whose code
        // is not CODE_SUCCESS.
        String path = chain.getRequest().getPath();
        String method = chain.getRequest().getMethod();
        String body = chain.getRequest().getBody();
        // Copied so removing the token below leaves the request's own header map intact.
        Map<String, String> headersMap = new HashMap<>(chain.getRequest().getHeadersMap());
        // 日志中不记录token
        headersMap.remove("token");
        String header = headersMap.toString();
        // ZTID is read from the original map, which still holds every header.
        String ztid = chain.getRequest().getHeadersMap().get("ZTID");
        String requestDesc = response.toString();
        LoganHelper.getInstance().logUploadError(TAG, path, method, body, header, requestDesc);
        RecordHelper.getInstance().recordFailure(path, method, body, header, ztid, requestDesc, null);
        return chain.proceed(response);

    }

    /**
     * 从请求中获取ZTID（全局唯一标识符）
     *
     * @param request 请求对象
     * @return ZTID字符串，如果没有则返回空字符串
     */
    public final String getZtid(Request request) {
        // Header names are compared case-insensitively, so a header sent as ztid still matches; an
        // empty string is returned when none is present.
        Headers headers = request.headers();
        for (String name : headers.names()) {
            if ("ZTID".equalsIgnoreCase(name)) {
                return headers.get(name);
            }
        }
        return "";
    }

    /**
     * Form bodies become comma-joined [name:value] pairs, multipart bodies become {Part
     * #i,Content-Type: ...,Body: ...} blocks with each part's body rendered by this same method, a
     * JsonBody contributes its a() result, and any other non-null body its toString; a null body
     * yields an empty string. For example, a form with a=1 and b=2 becomes [a:1],[b:2].
     */
    public final String bodyToString(RequestBody requestBody) {
        StringBuilder stringBuilder = new StringBuilder();
        if (requestBody instanceof FormBody) {
            FormBody formBody = (FormBody) requestBody;
            for (int i = 0; i < formBody.size(); i++) {
                stringBuilder.append("[");
                stringBuilder.append(formBody.name(i));
                stringBuilder.append(":");
                stringBuilder.append(formBody.value(i));
                stringBuilder.append("]");
                // The separator is skipped after the last entry, so no trailing comma appears.
                if (i < formBody.size() - 1) {
                    stringBuilder.append(",");
                }
            }
        } else if (requestBody instanceof MultipartBody) {
            MultipartBody multipartBody = (MultipartBody) requestBody;
            for (int i = 0; i < multipartBody.size(); i++) {
                MultipartBody.Part part = multipartBody.part(i);
                RequestBody body = part.body();
                stringBuilder.append("{");
                stringBuilder.append("Part #");
                stringBuilder.append(i);
                stringBuilder.append(",");
                stringBuilder.append("Content-Type: ");
                stringBuilder.append(body.contentType());
                stringBuilder.append(",");
                stringBuilder.append("Body: ");
                // Recursing lets a part that is itself a form or multipart body be expanded too.
                stringBuilder.append(bodyToString(body));
                stringBuilder.append("}");
                if (i < multipartBody.size() - 1) {
                    stringBuilder.append(",");
                }
            }
        } else if (requestBody instanceof JsonBody) {
            stringBuilder.append(((JsonBody) requestBody).a());
        } else {
            if (requestBody != null) stringBuilder.append(requestBody);
        }
        return stringBuilder.toString();
    }

    private static final String TAG = "\u300eIM-BUSINESS\u300f";

    /**
     * 记录请求失败信息
     *
     * @param request 请求对象
     * @param e       异常对象
     */
    public final void logRequestFailure(Request request, Exception e) {
        // e may be null, in which case the error text is empty while RecordHelper still receives e
        // itself.
        HttpUrl url = request.url();
        String method = request.method();
        String body = bodyToString(request.body());
        String ztid = getZtid(request);
        String error = null;
        if (e != null) {
            error = "exception: " + e.getMessage();
        } else {
            error = "";
        }

        LoganHelper.getInstance().logUpload(TAG, url.toString(), method, body, ztid, error);
        RecordHelper.getInstance().recordError(url.toString(), method, body, ztid, null, e);
    }

    /**
     * Called only for non-2xx responses; the response's toString description serves as the error
     * text for both the log and the record.
     */
    public final void logResponse(Request request, Response response) {
        HttpUrl url = request.url();
        String method = request.method();
        String body = bodyToString(request.body());
        String ztid = getZtid(request);
        String requestDesc = response.toString();

        LoganHelper.getInstance().logUploadError(TAG, url.toString(), method, body, ztid, requestDesc);
        RecordHelper.getInstance().recordError(url.toString(), method, body, ztid, requestDesc, null);
    }

    /**
     * Unsuccessful responses are still returned to the caller; only exceptions thrown by proceed
     * are logged and then rethrown.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            Response response = chain.proceed(request);
            if (!response.isSuccessful()) {
                logResponse(request, response);
            }
            return response;
        } catch (Exception e) {
            logRequestFailure(request, e);
            // Rethrowing keeps the failure visible to the caller, since logging does not consume
            // it.
            throw e;
        }
    }
}
