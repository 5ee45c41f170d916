/*
 * Probes one server node by posting to its getSystemConfig endpoint over OkHttp and turning the
 * reply into a RaceHttpResultEntity that carries the node's normalized URL. raceEntity must be
 * assigned before execute(). execute() rewrites the node URL, signs the request with LatM using a
 * timestamp that is sent alongside, and blocks on the call. The data field of the reply is either
 * a plain JSON object or an encrypted string, which is decrypted with LatM before parsing.
 * cancel() aborts the call in flight through the volatile call field; failures are raised through
 * updateConnectError as HTTP_FAILURE or HTTP_DECODE_FAILURE.
 */
package com.dradario.network.race;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.doo.lat.LatM;
import com.google.gson.reflect.TypeToken;
import com.dradario.network.BuildConfig;
import com.dradario.network.entity.HttpDataEntity;
import com.dradario.network.entity.NetRaceEntity;
import com.dradario.network.entity.RaceHttpResultEntity;
import com.dradario.network.race.base.BaseRaceTask;
import com.dradario.network.util.Utils;
import com.drasano.Logger;
import com.drasano.code.InitializationErrorTypes;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.Type;
import java.net.Proxy;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http竞速
 */
public class RaceHttpTask extends BaseRaceTask<RaceHttpResultEntity> {
    /**
     * The node under test. execute() reads it on its first line and getTag() also dereferences it;
     * execute() overwrites its URL with the normalized form.
     */
    public NetRaceEntity raceEntity;
    public volatile Call call;

    @Override
    public RaceHttpResultEntity execute() throws IOException, JSONException {
        // The node type decides between http and https. The scheme is applied and the normalized
        // URL is written back into raceEntity, so getTag() and the returned result both use it;
        // the endpoint path is added only to the local httpUrl.
        boolean https = Utils.isHttpsNode(raceEntity.getNodeType());
        String httpUrl = Utils.withScheme(raceEntity.getUrl(), https);
        raceEntity.setUrl(Utils.normalizeUrl(httpUrl));
        httpUrl = raceEntity.getUrl() + "/biz/system/v2/getSystemConfig";
        // A new client with 10000 ms read, write and connect timeouts is built for each run.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(10000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(10000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(10000, TimeUnit.MILLISECONDS);

        //ALWAYS_ON时不走代理
        if (BuildConfig.ALWAYS_ON) {
            builder.proxy(Proxy.NO_PROXY);
        }

        OkHttpClient client = builder.build();
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        JSONObject request = new JSONObject();
        // The request body is always {"projectId":""}.
        request.put("projectId", "");

        // The same timestamp is both signed and sent in the timestamp header, so the header value
        // matches what was signed.
        long timestamp = System.currentTimeMillis();
        // The signature is computed by LatM.isv from the application context, the two endpoint
        // names and the timestamp, and is sent in the signature header.
        String sign = LatM.getInstance().isv(com.blankj.utilcode.util.Utils.getApp(), "getSystemConfig", "system/v2/getSystemConfig", timestamp);
        RequestBody body = RequestBody.create(String.valueOf(request), mediaType);
        Request post = new Request.Builder()
            .addHeader("ZTID", raceEntity.getTraceId())
            .addHeader("timestamp", timestamp + "")
            .addHeader("signature", sign)
            .url(httpUrl)
            .post(body)
            .build();
        Response response = null;
        try {
            // Stored before the blocking execute() so that cancel() on another thread can abort
            // it.
            this.call = client.newCall(post);
            response = call.execute();
        } catch (InterruptedIOException e) {
            // An interrupted or timed-out call is a real failure unless cancel() had already
            // cancelled it; only that case is reported with the false argument.
            if (call == null || !call.isCanceled()) {
                throw updateConnectError(InitializationErrorTypes.HTTP_FAILURE, "HttpRace failed, call is throw exception, " +
                    "url= " + httpUrl + ", e= " + e);
            }
            throw updateConnectError(InitializationErrorTypes.HTTP_FAILURE, "HttpRace failed, call is canceled, " +
                "url= " + httpUrl, false);
        } catch (Exception e) {
            // Uses the same message-based classification as the DNS task: "cancel", "Canceled",
            // "Socket closed" and "stream was reset" all count as cancellation.
            if (e.getMessage() != null && (
                e.getMessage().contains("cancel") ||
                    e.getMessage().contains("Canceled") ||
                    e.getMessage().contains("Socket closed") ||
                    e.getMessage().contains("stream was reset"))) {
                throw updateConnectError(InitializationErrorTypes.HTTP_FAILURE, "HttpRace failed, call is canceled, " +
                    "url= " + httpUrl, false);
            } else {
                throw updateConnectError(InitializationErrorTypes.HTTP_FAILURE, "HttpRace failed, call is throw exception, " +
                    "url= " + httpUrl + ", e= " + e);
            }
        }
        // A non-2xx response is closed unread and fails as HTTP_FAILURE.
        if (!response.isSuccessful()) {
            response.close();
            throw updateConnectError(InitializationErrorTypes.HTTP_FAILURE, "HttpRace failed, request failed, response= " + response);
        }
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            throw updateConnectError(InitializationErrorTypes.HTTP_FAILURE, "HttpRace failed, body is null, response= " + response);
        }
        String httpResult = responseBody.string();
        if (TextUtils.isEmpty(httpResult)) {
            throw updateConnectError(InitializationErrorTypes.HTTP_FAILURE, "HttpRace failed, body is empty, response= " + response);
        }

        try {
            // 解析响应以检查 data 是否为加密字符串
            JSONObject json = new JSONObject(httpResult);
            // optString gives "" when data is missing. The test below picks the path:
            // {"data":"abc"} is decrypted, {"data":{...}} fails the instanceof test,
            // {"data":"{...}"} starts with a brace, and a missing data field is empty; the last
            // three take the plain path.
            String dataStr = json.optString("data", "");

            // 判断是否为加密格式：data 字段存在且为字符串，但不是 JSON 对象
            if (!TextUtils.isEmpty(dataStr) && json.opt("data") instanceof String && !dataStr.startsWith("{")) {
                // 检测到加密响应，进行解密
                Type type = new TypeToken<HttpDataEntity<String>>() {
                }.getType();
                // The envelope is parsed with data as a String; LatM.dis turns that string into
                // the JSON text that is then parsed as RaceHttpResultEntity.
                HttpDataEntity<String> entity = GsonUtils.fromJson(httpResult, type);

                try {
                    String decryptedData = LatM.getInstance().dis(com.blankj.utilcode.util.Utils.getApp(), entity.getData());

                    RaceHttpResultEntity raceHttpResultEntity = GsonUtils.fromJson(decryptedData, RaceHttpResultEntity.class);
                    // The result carries the normalized node URL, not the endpoint URL.
                    raceHttpResultEntity.setUrl(raceEntity.getUrl());

                    // The debug log holds the raw response body, which is still encrypted on this
                    // path.
                    Logger.logDebugWithTag(TAG, "HttpRace success, " +
                        "url= " + httpUrl + ", result= " + httpResult);
                    return raceHttpResultEntity;
                } catch (Exception e) {
                    throw updateConnectError(InitializationErrorTypes.HTTP_DECODE_FAILURE,
                        "HttpRace response decrypt failed, url= " + httpUrl + ", e=" + e);
                }
            } else {

                Type type = new TypeToken<HttpDataEntity<RaceHttpResultEntity>>() {
                }.getType();
                // Plain path: data is parsed directly into RaceHttpResultEntity. If data is
                // absent, getData() is null and setUrl throws, which the outer catch reports as
                // HTTP_DECODE_FAILURE.
                HttpDataEntity<RaceHttpResultEntity> entity = GsonUtils.fromJson(httpResult, type);

                RaceHttpResultEntity data = entity.getData();
                data.setUrl(raceEntity.getUrl());

                Logger.logDebugWithTag(TAG, "HttpRace success, " +
                    "url= " + httpUrl + ", result= " + httpResult);
                return data;
            }
        } catch (Exception e) {
            // Any error while reading the JSON envelope, including invalid JSON, becomes
            // HTTP_DECODE_FAILURE rather than HTTP_FAILURE.
            throw updateConnectError(InitializationErrorTypes.HTTP_DECODE_FAILURE,
                "HttpRace response parsed failed, url= " + httpUrl + ", e=" + e);
        }
    }

    @Override
    public void cancel() {
        // Does nothing before execute() has created the call, or once the call is already
        // cancelled.
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    @Override
    public List getFailureList() {
        // Failures go into the HTTP list of connectError.
        return connectError.getHttpFailure();
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public String getTag() {
        // Before execute() this is the URL as supplied; afterwards it is the normalized form.
        return raceEntity.getUrl();
    }

    /**
     * Priority 0 and no ConnectErrorEntity are passed to the base. raceEntity is left null and has
     * to be assigned before execute() or getTag().
     */
    protected RaceHttpTask() {
        super(0, null);
    }
}
