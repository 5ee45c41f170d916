/*
 * Builds what a client needs to call the attachment download endpoint: a multipart body with the
 * server path in a "uri" field, and a header map. The map carries device details, an optional
 * token, a timestamp and a signature over the endpoint path. Helpers recognize download URLs, cut
 * them at the endpoint, and pull and normalize the path from their query.
 */
package com.fenrovio.jimsdk.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.fenrovio.jimsdk.http.model.LoginModel;
import com.hjq.http.EasyConfig;
import com.owen.im.OIM;
import com.owen.im.internal.connect.http.request.TcpHttpClient;
import com.owen.im.internal.tool.TimeUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 附件下载签名与鉴权头拼装（无 token 时不传 token）。
 */
public final class ZimFileDownloadAuthHelper {

    /**
     * multipart/form-data 表单，body 内容为 {@code uri=<服务端 path>}。
     */
    public static RequestBody buildUriFormBody(String path) {
        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("uri", path)
                .build();
    }

    /**
     * 按下载接口契约拼装 header：deviceType、deviceUuid、deviceInfo（URL 编码）、orgName、version（appVersionName versionCode）、token、timestamp、signature（LatMHttpUtils.signRequest(path, timestamp)）。
     * A URL on any other host or port than the server's base URL gets no headers at all.
     */
    public static Map<String, String> buildDownloadHeaders(String downloadUrl) {
        final String orgName = "YOUR_ORG_NAME";
        // The signed path follows the URL: the shorter "/file/v1/download" is used only when the
        // "/zim-file" form is absent.
        String path = "/zim-file/file/v1/download";
        if (downloadUrl != null && downloadUrl.contains("/file/v1/download")
                && !downloadUrl.contains("/zim-file/file/v1/download")) {
            path = "/file/v1/download";
        }
        Map<String, String> headers = new HashMap<>();
        // A null base URL becomes the string "null", which has no host, so the map stays empty.
        Uri server = Uri.parse(String.valueOf(SpManager.getInstance().getBaseUrl()));
        Uri target = Uri.parse(String.valueOf(downloadUrl));
        // Ports compare as Uri reports them, so an explicit port on one side against none on the
        // other counts as a mismatch.
        if (server.getHost() == null || !server.getHost().equalsIgnoreCase(target.getHost())
                || server.getPort() != target.getPort()) {
            return headers;
        }

        String deviceUuid = OIM.getInstance().getUserId();
        String manufacturer = DeviceUtils.getManufacturer();
        String deviceInfoRaw = manufacturer != null ? manufacturer : "";
        String deviceInfoEncoded;
        try {
            // Encoding the manufacturer keeps spaces and other special characters valid in a
            // header value.
            deviceInfoEncoded = URLEncoder.encode(deviceInfoRaw, "UTF-8");
        } catch (Exception e) {
            deviceInfoEncoded = "";
        }

        headers.put("deviceType", "ANDROID");
        headers.put("deviceUuid", deviceUuid != null ? deviceUuid : "");
        headers.put("deviceInfo", deviceInfoEncoded);
        headers.put("orgName", orgName);
        headers.put("version", AppUtils.getAppVersionName() + " " + AppUtils.getAppVersionCode());
        // The token is looked up in EasyConfig headers, then TcpHttpClient defaults, then the
        // saved login. If all three are empty, no token header is sent.
        String token = EasyConfig.getInstance().getHeaders().get("token");
        if (TextUtils.isEmpty(token)) {
            token = TcpHttpClient.getDefaultHeaders().get("token");
        }
        if (TextUtils.isEmpty(token)) {
            LoginModel loginModel =  SpManager.getInstance().getLoginInfo();
            if (loginModel!=null&&!TextUtils.isEmpty(loginModel.getToken())){
                token = loginModel.getToken();
            }
        }
        if (!TextUtils.isEmpty(token)) {
            headers.put("token", token);
        }
        long timestamp = TimeUtils.getCurrentTime();
        headers.put("timestamp", String.valueOf(timestamp));
        // The signature covers the endpoint path and the same timestamp sent in the header.
        String signature = LatMHttpUtils.getInstance().signRequest(path, timestamp);
        headers.put("signature", signature);
        return headers;
    }

    /** 从 URL 的 query 中取出 path（优先 uri 参数，其次 path 参数）并规范化 */
    public static String extractPathFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            Uri uri = Uri.parse(url);
            // "uri" wins over "path" when both are present.
            String pathParam = uri.getQueryParameter("uri");
            if (TextUtils.isEmpty(pathParam)) {
                pathParam = uri.getQueryParameter("path");
            }
            // For example, "?uri=zim/a/b_thumb.jpg" yields "/a/b.jpg".
            return normalizePath(pathParam);
        } catch (Exception e) {
            return "";
        }
    }

    /** 将带 query 的 URL 裁剪到下载接口 path 为止（即到 /zim-file/file/v1/download 或 /file/v1/download） */
    public static String trimToDownloadPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // URLs with neither segment fall through to the "/zim-file" form, whose indexOf is then
        // -1, so the URL is returned unchanged.
        String segment = "/file/v1/download";
        if (url.contains("/file/v1/download") && !url.contains("/zim-file/file/v1/download")) {
            segment = "/file/v1/download";
        } else {
            segment = "/zim-file/file/v1/download";
        }
        int index = url.indexOf(segment);
        if (index < 0) {
            return url;
        }
        return url.substring(0, index + segment.length());
    }

    /** 判断 URL 是否为附件下载地址 */
    public static boolean isDownloadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Any URL containing "/file/v1/download" matches, and that includes the "/zim-file" form.
        return url.contains("/zim-file/file/v1/download") || url.contains("/file/v1/download");
    }

    /** 规范化 path 供签名（去掉 zim 前缀，_thumb. -> 剥掉 _thumb） */
    public static String normalizePath(String rawPath) {
        if (TextUtils.isEmpty(rawPath)) {
            return rawPath;
        }
        // Backslashes become slashes first, so Windows-style paths match the "zim/" checks.
        String path = rawPath.replace("\\", "/");
        // "/zim/x" becomes "/x", and "zim/x" also becomes "/x".
        if (path.startsWith("/zim/")) {
            path = path.substring(4);
        } else if (path.startsWith("zim/")) {
            path = "/" + path.substring(4);
        }
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        // Thumbnail names are signed as their full-size file: "a_thumb.png" becomes "a.png".
        if (path.contains("_thumb.")) {
            path = path.replace("_thumb.", ".");
        }
        return path;
    }
}
