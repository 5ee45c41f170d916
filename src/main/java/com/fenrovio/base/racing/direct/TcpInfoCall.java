/*
 * Fetches the list of TCP node endpoints from a base address as a Callable. It POSTs an empty JSON
 * object to the address plus Api.getNodeInfo, with the same 15 s limits, redirects off and signed
 * boot headers used for the config call. It returns a TcpResponse whose BootErrorInfo holds the
 * HTTP status, reason, trace id and URL. On a 2xx it also holds the endpoint strings parsed from
 * the envelope's data. Network and JSON errors escape call() and reach the Future's caller.
 */
package com.fenrovio.base.racing.direct;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.fenrovio.base.http.api.Api;
import com.fenrovio.base.racing.models.BootErrorInfo;
import com.fenrovio.base.racing.models.TcpBean;
import com.fenrovio.base.racing.models.TcpResponse;
import com.fenrovio.base.utils.GsonUtils;
import com.fenrovio.imsdk.BuildConfig;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.utils.LatMHttpUtils;
import com.dradario.network.https.HttpsManager;
import com.drasano.Logger;

import java.lang.reflect.Type;
import java.net.Proxy;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class TcpInfoCall implements Callable<TcpResponse> {

    private TcpBean mAddress;
    private String traceId;

    public TcpInfoCall(TcpBean address,String traceId) {
        this.mAddress = address;
        this.traceId = traceId;
    }

    @Override
    public TcpResponse call() throws Exception {
        // The same Api.getNodeInfo path is appended to the base address and used as the signed api
        // value.
        String url = mAddress.getAddress() + Api.getNodeInfo;

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(15000, TimeUnit.MILLISECONDS)
                .writeTimeout(15000, TimeUnit.MILLISECONDS)
                .connectTimeout(15000, TimeUnit.MILLISECONDS)
                .followRedirects(false)
                .followSslRedirects(false);
        if (BuildConfig.DISABLE_PROXY) {
            builder.proxy(Proxy.NO_PROXY);
        }
        HttpsManager.getInstance().ignoreOkHttpHttpsVerify(builder);
        OkHttpClient okHttpClient = builder.build();

        final MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        JSONObject jsonObject = new JSONObject();
        RequestBody requestBody = RequestBody.create(String.valueOf(jsonObject), mediaType);
        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .post(requestBody);
        BootHttpHeaderHelper.apply(requestBuilder, Api.getNodeInfo, traceId);
        Request request = requestBuilder.build();
        TcpResponse tcpResponse = new TcpResponse();

        // 执行tcpInfo获取
        Response tcpInfoResponse = okHttpClient.newCall(request).execute();
        BootErrorInfo bootErrorInfo = new BootErrorInfo();
        bootErrorInfo.setType("2");
        bootErrorInfo.setCode(tcpInfoResponse.code() + "");
        bootErrorInfo.setTraceId(traceId);
        bootErrorInfo.setServerMsg(tcpInfoResponse.message());
        bootErrorInfo.setUrl(url);

        // On a non-2xx response only the error info is set; the list stays unset.
        if (!tcpInfoResponse.isSuccessful()) {
            tcpInfoResponse.close();
            //接口异常时
            Logger.logAlert("TcpInfoCall failed, url= " + url + ", response= " + tcpInfoResponse);
            bootErrorInfo.setSuccess(false);
            tcpResponse.setBootErrorInfo(bootErrorInfo);
        } else {
            String respStr = tcpInfoResponse.body().string();
            JSONObject bodyJson = new JSONObject(respStr);
            String data = bodyJson.optString("data", "");
            if (!TextUtils.isEmpty(data) && bodyJson.opt("data") instanceof String && !data.startsWith("{")) {
                // 加密的tcp数据，这里解密下
                respStr = respStr.replace("\"" + data + "\"", LatMHttpUtils.getInstance().decrypt(data));
            }
            Type fetchUserResponse = (new TypeToken<HttpData<List<String>>>() {
            }).getType();
            HttpData<List<String>> userResult = GsonUtils.getGson().fromJson(respStr, fetchUserResponse);
            // Success here reflects only the HTTP status; the envelope's code and message are not
            // copied into bootErrorInfo.
            bootErrorInfo.setSuccess(true);
            tcpResponse.setBootErrorInfo(bootErrorInfo);
            // The list is whatever data holds, which is null when the field is absent.
            List<String> list = userResult.getData();
            tcpResponse.setList(list);
        }

        return tcpResponse;
    }

}
