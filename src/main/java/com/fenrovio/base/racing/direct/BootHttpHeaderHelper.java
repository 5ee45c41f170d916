/*
 * Adds the shared request headers to each boot-phase HTTP call that is built on an OkHttp
 * Request.Builder. It sends device identity (the IM device id and the URL-encoded manufacturer
 * name), app version, trace id and an optional token. The token is taken from the first non-empty
 * of three stores. It ends with a timestamp and a signature over the API path and that timestamp.
 */
package com.fenrovio.base.racing.direct;

import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.fenrovio.jimsdk.http.model.LoginModel;
import com.fenrovio.jimsdk.utils.LatMHttpUtils;
import com.fenrovio.jimsdk.utils.SpManager;
import com.hjq.http.EasyConfig;
import com.owen.im.OIM;
import com.owen.im.internal.connect.http.request.TcpHttpClient;
import com.owen.im.internal.tool.TimeUtils;

import java.net.URLEncoder;

import okhttp3.Request;

/**
 * Boot 阶段使用的 Header 构建工具。
 */
public final class BootHttpHeaderHelper {

    private BootHttpHeaderHelper() {
    }

    /**
     * The api argument is the path that gets signed, not the full URL. A null traceId or device id
     * is sent as an empty header rather than being left out.
     */
    public static void apply(Request.Builder builder, String api, String traceId) {
        String deviceId = OIM.getInstance().imCore.getDeviceId();
        String deviceDesc = DeviceUtils.getManufacturer();
        if (deviceDesc == null) {
            deviceDesc = "";
        }
        // If encoding throws, the deviceInfo header is sent as an empty string.
        String encodeDeviceDesc = "";
        try {
            encodeDeviceDesc = URLEncoder.encode(deviceDesc, "UTF-8");
        } catch (Exception ignored) {
        }

        builder.addHeader("deviceType", "ANDROID")
                .addHeader("deviceUuid", deviceId == null ? "" : deviceId)
                .addHeader("deviceInfo", encodeDeviceDesc)
                .addHeader("orgName", "1595975575091130369")
                .addHeader("version", AppUtils.getAppVersionName() + " " + AppUtils.getAppVersionCode())
                .addHeader("ZTID", traceId == null ? "" : traceId);

        // The token is looked up in order: global EasyConfig headers, then TcpHttpClient default
        // headers, then the stored login model. If all three are empty, no token header is added
        // at all.
        String token = EasyConfig.getInstance().getHeaders().get("token");
        if (TextUtils.isEmpty(token)) {
            token = TcpHttpClient.getDefaultHeaders().get("token");
        }
        if (TextUtils.isEmpty(token)) {
            LoginModel model = SpManager.getInstance().getLoginInfo();
            if (model != null && !TextUtils.isEmpty(model.getToken())) {
                token = model.getToken();
            }
        }
        if (!TextUtils.isEmpty(token)) {
            builder.addHeader("token", token);
        }

        // The same timestamp value goes into both the timestamp header and the signature, so the
        // two must be computed from one reading.
        long timestamp = TimeUtils.currentTimeMillis();
        builder.addHeader("timestamp", timestamp + "");
        builder.addHeader("signature", LatMHttpUtils.getInstance().signRequest(api, timestamp));
    }
}
