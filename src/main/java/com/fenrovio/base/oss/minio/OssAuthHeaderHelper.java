/*
 * Builds the identity and auth headers sent with OSS HTTP requests and can copy them onto an
 * HttpURLConnection. buildHeaders gathers the device type, the user id, the URL-encoded
 * manufacturer, the app version and a fresh request id. It then adds an enterprise id and a token
 * when they are available. Each call makes a new map and a new ZTID, so every connection gets its
 * own id.
 */
package com.fenrovio.base.oss.minio;

import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.fenrovio.jimsdk.http.model.LoginModel;
import com.fenrovio.jimsdk.utils.SpManager;
import com.hjq.http.EasyConfig;
import com.owen.im.OIM;
import com.owen.im.internal.connect.http.request.TcpHttpClient;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class OssAuthHeaderHelper {

    /**
     * A null connection is ignored. setRequestProperty replaces any value already set under the
     * same header name.
     */
    public static void setHeaders(HttpURLConnection connection) {
        if (connection == null) return;
        Map<String, String> headers = buildHeaders();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            connection.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    public static Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<>();

        String deviceUuid = OIM.getInstance().getUserId();
        String deviceType = "ANDROID";
        String deviceInfoRaw = DeviceUtils.getManufacturer();
        if (deviceInfoRaw == null) {
            deviceInfoRaw = "";
        }
        String deviceInfo = "";
        try {
            // Encoding keeps spaces and non-ASCII manufacturer names valid in a header value. If
            // encoding fails, the header is sent empty.
            deviceInfo = URLEncoder.encode(deviceInfoRaw, "UTF-8");
        } catch (Exception e) {
            // ignore
        }
        String orgName = "";
        // The version name and version code are joined by one space.
        String version = AppUtils.getAppVersionName() + " " + AppUtils.getAppVersionCode();
        String ztid = generateRequestId();

        headers.put("deviceType", deviceType);
        headers.put("deviceUuid", deviceUuid == null ? "" : deviceUuid);
        headers.put("deviceInfo", deviceInfo);
        headers.put("orgName", orgName);
        headers.put("version", version);
        headers.put("ZTID", ztid);

        // conid header
        String conid = SpManager.getInstance().getEnterpriseId();
        // conid is sent only when an enterprise id is stored and the client is not in
        // direct-connect mode.
        if (!TextUtils.isEmpty(conid) && !SpManager.getInstance().isDirectConnect()) {
            headers.put("conid", conid);
        }

        // token header: priority EasyConfig -> fixed headers -> SpManager loginInfo
        String token = EasyConfig.getInstance().getHeaders().get("token");
        if (TextUtils.isEmpty(token)) {
            token = TcpHttpClient.getDefaultHeaders().get("token");
        }
        if (TextUtils.isEmpty(token)) {
            LoginModel loginModel = SpManager.getInstance().getLoginInfo();
            if (loginModel != null && !TextUtils.isEmpty(loginModel.getToken())) {
                token = loginModel.getToken();
            }
        }
        if (!TextUtils.isEmpty(token)) {
            headers.put("token", token);
        }
        return headers;
    }

    /**
     * A random UUID without its four hyphens, which leaves 32 hex characters.
     */
    public static String generateRequestId() {
        return UUID.randomUUID().toString().toLowerCase().replace("-", "");
    }
}
