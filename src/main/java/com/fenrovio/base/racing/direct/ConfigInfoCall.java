/*
 * Fetches the system configuration from one base URL as a Callable, so it can run on a thread pool
 * with a bounded wait. It POSTs a JSON body with an empty projectId on a fresh OkHttpClient and
 * applies the boot headers signed for Api.getConfig. It always returns a BootErrorInfo holding the
 * trace id, URL, code and message. On success it also carries a BootInfo whose config entity has
 * its url set to the host that answered. The response data may be an encrypted string, which is
 * decrypted, or a plain object. Network and JSON errors thrown by execute or by body parsing
 * escape call() to the caller.
 */
package com.fenrovio.base.racing.direct;

import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.doo.lat.LatM;
import com.google.gson.reflect.TypeToken;
import com.fenrovio.base.http.api.Api;
import com.fenrovio.base.racing.models.BootErrorInfo;
import com.fenrovio.base.utils.GsonUtils;
import com.fenrovio.base.utils.NetUtils;
import com.fenrovio.imsdk.BuildConfig;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.model.BootInfo;
import com.dradario.network.entity.RaceHttpResultEntity;
import com.dradario.network.https.HttpsManager;
import com.drasano.Logger;

import java.lang.reflect.Type;
import java.net.Proxy;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class ConfigInfoCall implements Callable<BootErrorInfo> {

    private String host;
    private String traceId;

    public ConfigInfoCall(String host, String traceId) {
        this.host = host;
        this.traceId = traceId;
    }

    @Override
    public BootErrorInfo call() throws Exception {
        String url = host + "/biz/system/v2/getSystemConfig";

        // Each limit is 15 s. Redirects are off, so a 3xx comes back as an unsuccessful response
        // and is reported instead of being followed.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(15000, TimeUnit.MILLISECONDS)
                .writeTimeout(15000, TimeUnit.MILLISECONDS)
                .connectTimeout(15000, TimeUnit.MILLISECONDS)
                .followRedirects(false)
                .followSslRedirects(false);
        NetUtils.isValidUrl(host);
        // When this build flag is set, connections bypass any system proxy.
        if (BuildConfig.DISABLE_PROXY) {
            builder.proxy(Proxy.NO_PROXY);
        }
        HttpsManager.getInstance().ignoreOkHttpHttpsVerify(builder);
        OkHttpClient okHttpClient = builder.build();

        final MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        JSONObject jsonObject = new JSONObject();
        // The request body is {"projectId":""}.
        jsonObject.put("projectId", "");
        RequestBody requestBody =
                RequestBody.create(String.valueOf(jsonObject), mediaType);

        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .post(requestBody);
        BootHttpHeaderHelper.apply(requestBuilder, Api.getConfig, traceId);
        Request request = requestBuilder.build();

        RaceHttpResultEntity configEntity = null;
        BootErrorInfo bootErrorInfo;
        // A blocking call: connection or timeout IOExceptions propagate out of call(), and a
        // Future caller sees them as an ExecutionException.
        Response response = okHttpClient.newCall(request).execute();
        // The code starts as the HTTP status and the message as the HTTP reason phrase. Later
        // steps may overwrite both with values from the response body.
        bootErrorInfo = new BootErrorInfo()
                .setType("2")
                .setCode(response.code() + "")
                .setTraceId(this.traceId)
                .setServerMsg(response.message())
                .setUrl(url);

        if (!response.isSuccessful()) {
            // The body is read before close(). code() and message() stay readable afterwards
            // because they are held on the Response object itself.
            String body = response.body() == null ? "" : response.body().string();
            response.close();
            if (!TextUtils.isEmpty(body)) {
                try {
                    JSONObject errorJson = new JSONObject(body);
                    // A JSON error body overrides the HTTP values where present. For example, a
                    // 500 with {"code":1001,"message":"x"} yields code "1001" and message "x". A
                    // non-JSON body becomes the message verbatim.
                    bootErrorInfo.setCode(String.valueOf(errorJson.optInt("code", response.code())));
                    bootErrorInfo.setServerMsg(errorJson.optString("message", response.message()));
                } catch (Exception ignored) {
                    bootErrorInfo.setServerMsg(body);
                }
            }
            Logger.logImInfo("ConfigInfoCall failed, url= " + url + ", code= " + response.code() + ", body= " + body);
            bootErrorInfo.setSuccess(false);
        } else {
            // A successful response body is expected to be JSON; otherwise JSONObject throws and
            // the exception leaves call().
            String body = response.body().string();
            JSONObject bodyJson = new JSONObject(body);
            String data = bodyJson.optString("data", "");
            // Data is treated as encrypted only when it is a non-empty JSON string that does not
            // begin with "{". An object value fails the instanceof test and takes the plain
            // branch.
            if (!TextUtils.isEmpty(data) && bodyJson.opt("data") instanceof String && !data.startsWith("{")) {
                // data为字符串时需要解密
                Type jsonType = (new TypeToken<HttpData<String>>() {
                }).getType();
                // From here on, the envelope's code and message replace the HTTP status and
                // reason.
                HttpData<String> httpData = GsonUtils.getGson().fromJson(body, jsonType);
                bootErrorInfo.setCode(httpData.getCode() + "");
                bootErrorInfo.setServerMsg(httpData.getMessage());
                if (httpData.isSucceed()) {
                    try {
                        // A decrypt or parse failure is only logged and leaves configEntity null,
                        // so the result below is reported as a failure carrying the envelope's
                        // message.
                        String decrypted = LatM.getInstance().dis(Utils.getApp(), httpData.getData());
                        configEntity = GsonUtils.getGson().fromJson(decrypted, RaceHttpResultEntity.class);
                    } catch (Exception e) {
                        Logger.logImInfo("system/getSystemConfig \u89e3\u5bc6\u62a5\u9519: " + e.getMessage());
                    }
                }
            }else{
                // 直接返回明文配置
                Type fetchUserResponse = (new TypeToken<HttpData<RaceHttpResultEntity>>() {
                }).getType();
                HttpData<RaceHttpResultEntity> httpData = GsonUtils.getGson().fromJson(body, fetchUserResponse);
                bootErrorInfo.setCode(httpData.getCode() + "");
                bootErrorInfo.setServerMsg(httpData.getMessage());
                if (httpData.isSucceed()) {
                    configEntity = httpData.getData();
                }
            }

            // Success requires a parsed entity. An envelope that is not isSucceed, or that has
            // null data, falls into the failure branch.
            if (configEntity != null) {
                // DirectManager treats a non-empty url as the sign of a usable config and uses it
                // as the base for the TCP node lookup.
                configEntity.setUrl(host); // 将请求地址一并返回
                BootInfo bootInfo = new BootInfo();
                bootInfo.setConfigInfo(configEntity);
                bootErrorInfo.setSuccess(true);
                bootErrorInfo.setData(bootInfo);
            } else {
                bootErrorInfo.setSuccess(false);
                // The generic failure text is used only when the server supplied no message.
                if (TextUtils.isEmpty(bootErrorInfo.getServerMsg())) {
                    bootErrorInfo.setServerMsg("\u83b7\u53d6\u7cfb\u7edf\u914d\u7f6e\u5931\u8d25");
                }
                Logger.logImInfo("ConfigInfoCall parse failed, url= " + url + ", code= " + bootErrorInfo.getCode()
                        + ", msg= " + bootErrorInfo.getServerMsg() + ", raw= " + body);
            }
        }
        return bootErrorInfo;
    }
}
