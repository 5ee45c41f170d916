/*
 * Passes request paths, timestamps and response payloads to LatM together with a tenant code that
 * is read lazily from the stored "bootInfo" JSON. The tenant code lives in a static field shared
 * by every caller. loadTenantCode fills it only while it is empty, and clearTenantCode empties it
 * so the next signRequest or decryptResponse rereads storage. Paths containing
 * system/v2/getSystemConfig use fixed arguments instead of the tenant code.
 */
package com.fenrovio.jimsdk.utils;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtil;
import com.blankj.utilcode.util.Utils;
import com.doo.lat.LatM;
import com.drasano.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class LatMHttpUtils {

    public static LatMHttpUtils instance;

    public static LatMHttpUtils getInstance() {
        if (instance == null) {
            synchronized (LatMHttpUtils.class) {
                if (instance == null) {
                    instance = new LatMHttpUtils();
                }
            }
        }
        return instance;
    }

    public static String tenantCode = "";

    public static void loadTenantCode(){
        // Reads mConfigInfo.tenantCode from the JSON. A missing value or any parse error leaves
        // the field empty, so the read is retried on the next call.
        if(TextUtils.isEmpty(tenantCode)){
            String bootInfoJson = SPUtil.getInstance().getString("bootInfo");
            if(!TextUtils.isEmpty(bootInfoJson)){
                try {
                    JSONObject bootInfo = new JSONObject(bootInfoJson);
                    JSONObject configInfo = bootInfo.getJSONObject("mConfigInfo");
                    if(configInfo.has("tenantCode")){
                        tenantCode = configInfo.getString("tenantCode");
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    public String signRequest(String urlPath, long timestamp) {
        // Removes every occurrence of these segments, not just a prefix. For example,
        // "/biz/user/v1/info" becomes "user/v1/info".
        String urlTemp = urlPath.replace("/biz/", "");
        urlTemp = urlTemp.replace("/auth/", "");
        urlTemp = urlTemp.replace("/zim-file/", "");

        loadTenantCode();

        // Any path containing this segment passes the literal "getSystemConfig" and the fixed
        // path, whatever else the URL held.
        if(urlTemp.contains("system/v2/getSystemConfig")){
            return LatM.getInstance().isv(Utils.getApp(),"getSystemConfig","system/v2/getSystemConfig", timestamp);
        }else{
            return LatM.getInstance().isv(Utils.getApp(),TextUtils.isEmpty(tenantCode) ? "" : tenantCode, urlTemp, timestamp);
        }
    }

    /**
     * Decrypts the string data of a boot-time reply (the TCP node list), which carries the system
     * config's scope like getSystemConfig's.
     */
    public String decrypt(String data) {
        return LatM.getInstance().dis(Utils.getApp(), data);
    }

    public String encryptData(String data) {
        // Does not call loadTenantCode, so it uses whatever tenant code an earlier call has
        // loaded.
        return LatM.getInstance().dos(Utils.getApp(), TextUtils.isEmpty(tenantCode) ? "" : tenantCode, data);
    }

    /** 解密响应 JSON 中字符串类型的 data 字段，无法处理时原样返回 */
    public String decryptResponse(String urlPath, String responseJson) {

        loadTenantCode();

        try {
            JSONObject resultObj = new JSONObject(responseJson);
            String encryptedData = resultObj.optString("data", "");

            // optString would also return text for an object or array value, so the instanceof
            // check leaves already decoded data untouched.
            if (!TextUtils.isEmpty(encryptedData) && resultObj.opt("data") instanceof String) {
                String plainJson;

                if(urlPath.contains("system/v2/getSystemConfig")){
                    plainJson = LatM.getInstance().dis(Utils.getApp(), encryptedData);
                }else{
                    plainJson = LatM.getInstance().dos(Utils.getApp(),tenantCode, encryptedData);
                }

                // Example: a plain result starting with "{" is stored as a JSONObject, one
                // starting with "[" as a JSONArray, and anything else as a string. An empty result
                // or any exception returns responseJson unchanged.
                if (!TextUtils.isEmpty(plainJson)) {
                    if (plainJson.startsWith("{")) {
                        resultObj.put("data", new JSONObject(plainJson));
                    } else if (plainJson.startsWith("[")) {
                        resultObj.put("data", new JSONArray(plainJson));
                    } else {
                        resultObj.put("data", plainJson);
                    }
                    return resultObj.toString();
                }
            }
        } catch (Exception e) {
            Logger.logImWarn("ResponseInterceptor Exception:" + e.getMessage());
        }
        return responseJson;
    }


    public void clearTenantCode() {
        tenantCode = "";
    }
}
