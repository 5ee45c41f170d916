/*
 * Sends API requests either through TcpHttpClient or through a shared OkHttpClient, and turns the
 * JSON reply into a typed value. All settings are static: useTcp, which starts true, picks the
 * route, while the OkHttp route needs setBaseUrl and setOkHttpClient to have been called first.
 * Both OkHttp paths build the URL from baseUrl plus the request path, recycle the RequestParams
 * once the Request exists, and hand the body to parseResponse, which checks the envelope's code
 * before decoding data. The asynchronous callback classes in this package reuse getCallbackType
 * and decodeResponse.
 */
package com.owen.im.internal.connect.http.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.hjq.gson.factory.GsonFactory;
import com.owen.im.internal.connect.http.exception.FailHttpCodeException;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient {
    /**
     * Shared parser for request encoding and response decoding; prettyGson below only formats
     * text.
     */
    public final static Gson gson = GsonFactory.getSingletonGson();
    public static Gson prettyGson = new GsonBuilder().setPrettyPrinting().create();
    public static String baseUrl;
    public static OkHttpClient okHttpClient;
    /**
     * Defaults to true, so every request goes through TcpHttpClient until setUseTcp(false) is
     * called; requestWithOptions also bypasses TCP when urlEncode is true.
     */
    public static boolean useTcp = true;

    public static Type getCallbackType(HttpClient.Callback callback) {
        return resolveCallbackType(callback);
    }

    public static Object decodeResponse(String json, Type callbackType) throws FailHttpCodeException {
        return parseResponse(json, callbackType);
    }

    /**
     * Every value passes through String.valueOf, so 3 becomes "3"; a null value becomes an empty
     * value.
     */
    public static FormBody toFormBody(Map<String, Object> params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // 强制将所有value作为String处理
            builder.add(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
        return builder.build();
    }

    /**
     * Keys and values are URL-encoded as UTF-8. Gson reads JSON numbers in a plain Map as Double:
     * "/a?x=1" plus {"b":2} gives "/a?x=1&b=2.0". Any parse error returns url unchanged.
     */
    public static String appendQueryParams(String url, String jsonParams) {
        if (jsonParams == null || jsonParams.isEmpty()) return url;

        try {
            // 解析JSON参数
            @SuppressWarnings("unchecked")
            Map<String, Object> params = gson.fromJson(jsonParams, Map.class);
            if (params == null || params.isEmpty()) return url;

            StringBuilder sb = new StringBuilder(url);
            boolean firstParam = true;

            // 处理URL是否已有参数
            if (!url.contains("?")) {
                sb.append("?");
            } else {
                // 如果URL以&或?结尾则不需要额外&
                if (!url.endsWith("&") && !url.endsWith("?")) {
                    sb.append("&");
                }
            }

            // 拼接参数
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (!firstParam) {
                    sb.append("&");
                }
                sb.append(TcpHttpClient.urlEncode(entry.getKey()))
                        .append("=")
                        .append(TcpHttpClient.urlEncode(String.valueOf(entry.getValue())));
                firstParam = false;
            }

            return sb.toString();
        } catch (Exception e) {
            return url;
        }
    }

    public static Type resolveCallbackType(Callback callback) {
        // Reads the type argument from the first interface that the callback's class declares, so
        // an anonymous new Callback<List<String>>(){} yields List<String>. A class whose first
        // interface is not parameterized makes the cast throw ClassCastException.
        return ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
    }

    public static String buildUrl(String path) {
        if (baseUrl == null || baseUrl.isEmpty()) {
            throw new IllegalArgumentException("使用前请先调用setBaseUrl方法");
        }
        // Joins the two strings with no slash handling: baseUrl "base/" and path "login" give
        // "base/login", but "base" and "login" give "baselogin".
        return String.format("%s%s", HttpClient.baseUrl, path);
    }

    @SuppressWarnings("unchecked")
    public static <T> T requestSync(RequestParams requestModel, TypeToken<T> typeToken, boolean debugLog) throws Exception {
        // The TCP route hands the TypeToken straight to TcpHttpClient, and this method does not
        // recycle requestModel on that route.
        if (useTcp) {
            return (T) TcpHttpClient.get(requestModel, typeToken, debugLog);
        }

        if (okHttpClient == null) {
            throw new IllegalArgumentException("使用前请先调用setOkhttpClient方法");
        }

        String url = buildUrl(requestModel.getPath());
        Request request;
        // FORM params are sent by POST as a form body. Any other type, including null, becomes a
        // GET: the params are serialised to JSON and then spread into the query string by
        // appendQueryParams.
        if (requestModel.getParamType() == ParamType.FORM) {
            FormBody formBody = toFormBody(requestModel.getParams());
            request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .build();
        } else {
            String json = gson.toJson(requestModel.getParams());
            String queryUrl = appendQueryParams(url, json);
            request = new Request.Builder()
                    .url(queryUrl)
                    .build();
        }
        String.format("request url: %s\nrequest params: %s", url, prettyGson.toJson(requestModel.getParams()));
        // Recycling clears params, so it has to come after the form body or query string is built;
        // requestModel must not be used after this line.
        requestModel.recycle();
        // try-with-resources closes the Response on every exit, including the IOException thrown
        // for a non-2xx code.
        try (Response response = okHttpClient.newCall(request).execute()) {
            String result = response.body() != null ? response.body().string() : "";
            if (!response.isSuccessful()) {
                String.format("response url: %s\nresponse content: %s", url, result);
                throw new IOException("Unexpected code " + response);
            }
            // Any parse or server-code error here, including FailHttpCodeException, is passed on
            // to the caller.
            String.format("response url: %s\nresponse content: %s", url, prettyGson.toJson(JsonParser.parseString(result)));
            return (T) parseResponse(result, typeToken.getType());
        }
    }

    public static boolean isUseTcp() {
        return useTcp;
    }

    /**
     * Expects an envelope like {"code":10000,"data":...}. Any code other than 10000 throws
     * FailHttpCodeException carrying the message field, and a missing code field throws
     * NullPointerException.
     */
    public static Object parseResponse(String json, Type callbackType) throws FailHttpCodeException {
        JsonObject jsonObject = gson.fromJson(json, JsonObject.class);
        int code = jsonObject.get("code").getAsInt();
        if (code != 10000) {
            String message = jsonObject.get("message").getAsString();
            throw new FailHttpCodeException(code, message);
        }

        // A data field of JSON null returns null. With no data field at all, the literal true is
        // decoded, so a Boolean callback type receives Boolean.TRUE. For example,
        // {"code":10000,"data":5} with Integer gives 5.
        if (jsonObject.has("data")) {
            JsonElement dataElement = jsonObject.get("data");
            if (dataElement.isJsonNull()) {
                return null;
            } else {
                return gson.fromJson(dataElement, callbackType);
            }
        } else {
            return gson.fromJson("true", callbackType);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T request(RequestParams requestModel, TypeToken<T> typeToken) throws Exception {
        return (T) requestWithOptions(requestModel, false, typeToken);
    }

    /**
     * urlEncode true forces the OkHttp route even when useTcp is set. The body is chosen in order:
     * FORM params as a form body, else a body preset through setBody, else the params as UTF-8
     * JSON.
     */
    public static Object requestWithOptions(RequestParams requestModel, boolean urlEncode, TypeToken typeToken) throws Exception {
        if (useTcp && !urlEncode) {
            return TcpHttpClient.post(requestModel, typeToken);
        }

        if (okHttpClient == null) {
            throw new IllegalArgumentException("使用前请先调用setOkhttpClient方法");
        }

        RequestBody requestBody;
        if (requestModel.getParamType() == ParamType.FORM) {
            requestBody = toFormBody(requestModel.getParams());
        } else if ((requestBody = requestModel.getBody()) == null) {
            requestBody = RequestBody.create(
                    gson.toJson(requestModel.getParams()),
                    MediaType.parse("application/json; charset=utf-8")
            );
        }

        String url = buildUrl(requestModel.getPath());
        String prettyParams = prettyGson.toJson(requestModel.getParams());
        String.format("request url: %s\nrequest params: %s", url, prettyParams);
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        // The Request already holds the body and prettyParams was computed above, so recycling
        // here comes after the last read of requestModel.
        requestModel.recycle();
        try (Response response = okHttpClient.newCall(request).execute()) {
            String result = response.body() != null ? response.body().string() : "";

            if (!response.isSuccessful()) {
                String.format("response url: %s\nresponse content: %s", url, result);
                throw new IOException("Unexpected code " + response);
            }

            // Server-code failures and any other parse error are printed and rethrown.
            try {
                // JsonParser.parseString runs first, so a body that is not JSON fails here before
                // parseResponse is reached.
                String prettyResult = prettyGson.toJson(JsonParser.parseString(result));
                String.format("response url: %s\nresponse content: %s", url, prettyResult);
                return parseResponse(result, typeToken.getType());
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    public static void setBaseUrl(String baseUrl) {
        HttpClient.baseUrl = baseUrl;
    }

    public static void setOkHttpClient(OkHttpClient okHttpClient) {
        HttpClient.okHttpClient = okHttpClient;
    }

    public static void setUseTcp(boolean useTcp) {
        HttpClient.useTcp = useTcp;
    }

    /**
     * T is read only by resolveCallbackType to pick the decode type; onSuccess still receives an
     * Object that the implementation casts.
     */
    public interface Callback<T> {
        void onSuccess(Object value);

        void onFailure(Exception e);
    }
}
