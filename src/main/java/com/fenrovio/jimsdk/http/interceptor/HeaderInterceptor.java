/*
 * Adds a common set of client headers to requests on two transports: TCP requests, whose headers
 * arrive as a mutable map, and OkHttp requests, whose headers are copied, extended and swapped
 * into a rebuilt Request. Both paths stamp device type, device uuid, URL-encoded manufacturer,
 * orgName, app version and a fresh ZTID, and add conid from the cached serverId unless direct
 * connect is on. A token is filled in only when the request lacks one. It is read from the
 * transport's global default headers, or failing that from the saved login info, which is then
 * written back into those globals so later requests find it there. serverId is read once at
 * construction, so refreshServerId must be called after the enterprise id changes.
 */
package com.fenrovio.jimsdk.http.interceptor;

import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.fenrovio.jimsdk.http.model.LoginModel;
import com.fenrovio.jimsdk.utils.SpManager;
import com.hjq.http.EasyConfig;
import com.owen.im.OIM;
import com.owen.im.internal.connect.http.request.TcpHttpClient;
import com.owen.im.internal.connect.http.request.TcpHttpInterceptor;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor, TcpHttpInterceptor {

    private static final String TAG = "HeaderInterceptor";
    private String serverId = SpManager.getInstance().getEnterpriseId();


    /**
     * tcp发起的请求拦截
     *
     * @param method      请求方法
     * @param path        请求路径
     * @param body        请求体
     * @param headersText 请求头
     */
    @Override
    public void intercept(String method, String path, String body, Map headersText) throws UnsupportedEncodingException {
        // On this path put replaces any value the caller already set under the same key, so these
        // defaults win over caller headers except for token.
        String userUid = OIM.getInstance().getUserId();
        String phoneBrand = DeviceUtils.getManufacturer();//手机品牌
        if (phoneBrand == null) phoneBrand = "";

        // 添加默认请求头（TCP请求也需要）
        headersText.put("Content-type", "application/json;charset=utf-8");
        headersText.put("deviceType", "ANDROID");
        headersText.put("deviceUuid", userUid == null ? "" : userUid);
        // Encoding keeps the header value ASCII; an empty brand encodes to an empty string, and
        // UnsupportedEncodingException is declared to the caller here rather than caught as in the
        // OkHttp path.
        String encodedDeviceInfo = URLEncoder.encode(phoneBrand, "UTF-8");
        headersText.put("deviceInfo", encodedDeviceInfo);
        headersText.put("orgName", "1595975575091130369");
        headersText.put("version", AppUtils.getAppVersionName() + " " + AppUtils.getAppVersionCode());
        // Each call yields a new 32-character lowercase hex id, because the UUID's 36-character
        // form loses its four hyphens, so every request, including a retry, carries a distinct
        // ZTID.
        headersText.put("ZTID", generateZtid());
        // Any path containing the system config segment is exempt from conid, even when serverId
        // is set and direct connect is off.
        if (!path.contains("system/v2/getSystemConfig")) {
            if (!TextUtils.isEmpty(serverId) && !SpManager.getInstance().isDirectConnect()) {
                headersText.put("conid", serverId);
            }
        }

        // token优先从TCP默认请求头获取，如果为空则从SpManager获取
        String token = TcpHttpClient.getDefaultHeaders().get("token");
        // The global default is preferred; the stored login token is used only when the default is
        // empty, and copying it back spares later TCP requests this lookup.
        if (TextUtils.isEmpty(token)) {
            LoginModel loginModel = SpManager.getInstance().getLoginInfo();
            if (loginModel != null && !TextUtils.isEmpty(loginModel.getToken())) {
                token = loginModel.getToken();
                TcpHttpClient.removeDefaultHeader("token");
                TcpHttpClient.addDefaultHeader("token", token);
            }
        }
        // A token the caller put in the map explicitly is kept; one is supplied only when the
        // map's value is missing or empty.
        if (TextUtils.isEmpty((CharSequence) headersText.get("token"))
                && !TextUtils.isEmpty(token)) {
            // headersText里面没有token的话，补上获取到的token
            headersText.put("token", token);
        }
    }
    /**
     * 生成字母和数字混合的ZTID
     */
    public final String generateZtid() {
        // 使用UUID的无连字符小写字符串（字母+数字混合）
        return UUID.randomUUID().toString().toLowerCase().replace("-", "");
    }

    /**
     * Both intercept methods read only this cached copy, so a changed enterprise id takes effect
     * only after this is called.
     */
    public void refreshServerId() {
        serverId = SpManager.getInstance().getEnterpriseId();
    }

    /**
     * Http请求拦截
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Headers headers = request.headers();
        // Headers.Builder.add appends, so a header already on the request gets a second value
        // rather than being replaced.
        Headers.Builder headersText = headers.newBuilder();
        String userUid = OIM.getInstance().getUserId();
        String phoneBrand = DeviceUtils.getManufacturer();//手机品牌
        if (phoneBrand == null) phoneBrand = "";
        String encodedDeviceInfo = "";


        // Encoding is attempted only for a non-empty brand, and any failure leaves deviceInfo as
        // an empty string instead of failing the request.
        if (!phoneBrand.isEmpty()) {
            try {
                encodedDeviceInfo = URLEncoder.encode(phoneBrand, "UTF-8");
            } catch (Exception e) {
                encodedDeviceInfo = "";
            }
        }

        headersText
                .add("deviceType", "ANDROID")
                .add("deviceUuid", userUid == null ? "" : userUid)
                .add("deviceInfo", encodedDeviceInfo)
                .add("orgName", "1595975575091130369")
                .add("version", AppUtils.getAppVersionName() + " " + AppUtils.getAppVersionCode())
                .add("ZTID", generateZtid()); // 添加ZTID请求头
        // Unlike the TCP path, no request path is exempt from conid here.
        if (!TextUtils.isEmpty(serverId) && !SpManager.getInstance().isDirectConnect()) {
            headersText.add("conid", serverId);
        }
        // Same fallback as the TCP path, but against EasyConfig's global headers, so the two
        // transports keep separate copies of the token.
        String token = EasyConfig.getInstance().getHeaders().get("token");
        if (TextUtils.isEmpty(token)) {
            LoginModel loginModel = SpManager.getInstance().getLoginInfo();
            if (loginModel!=null&&!TextUtils.isEmpty(loginModel.getToken())){
                token = loginModel.getToken();
                EasyConfig.getInstance().removeHeader("token");
                EasyConfig.getInstance().addHeader("token",token);
            }
        }
        // A token header already present on the request is left as is.
        if (TextUtils.isEmpty(headersText.get("token"))
                &&!TextUtils.isEmpty(token)){
            headersText.add("token",token);

        }
        // The builder started as a copy of the request's own headers, so replacing the header set
        // wholesale keeps them and adds the new ones.
        headers = headersText.build();
        request = request.newBuilder().headers(headers).build();

        return chain.proceed(request);

    }
}
