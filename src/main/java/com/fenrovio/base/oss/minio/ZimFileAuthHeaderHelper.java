/*
 * Builds the headers for signed file-service requests. It adds the same device, version and token
 * headers as OssAuthHeaderHelper, without ZTID or conid, plus a timestamp and a signature computed
 * over the given request string. The token lookup order matches that helper, and the token header
 * is left out when no source has one.
 */
package com.fenrovio.base.oss.minio;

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
import java.util.HashMap;
import java.util.Map;

public final class ZimFileAuthHeaderHelper {

    public static Map<String, String> buildAuthHeaders(String request) {
        Map<String, String> headers = new HashMap<>();

        String deviceUuid = OIM.getInstance().getUserId();
        String deviceType = "ANDROID";
        String deviceInfoRaw = DeviceUtils.getManufacturer();
        if (deviceInfoRaw == null) {
            deviceInfoRaw = "";
        }
        String deviceInfo = "";
        try {
            deviceInfo = URLEncoder.encode(deviceInfoRaw, "UTF-8");
        } catch (Exception e) {
            // ignore
        }
        String orgName = "";
        String version = AppUtils.getAppVersionName() + " " + AppUtils.getAppVersionCode();

        headers.put("deviceType", deviceType);
        headers.put("deviceUuid", deviceUuid == null ? "" : deviceUuid);
        headers.put("deviceInfo", deviceInfo);
        headers.put("orgName", orgName);
        headers.put("version", version);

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
          // 追加请求时间戳与签名
          long timestamp = TimeUtils.getCurrentTimeMillis();
          headers.put("timestamp", String.valueOf(timestamp));
          headers.put("signature",LatMHttpUtils.getInstance().signRequest(request, timestamp));
        return headers;
    }

}
