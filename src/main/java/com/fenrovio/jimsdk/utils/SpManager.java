/*
 * Reads the app's saved settings and login state from SPUtil, and writes the login state. Some
 * values are JSON strings turned back into BootInfo or LoginModel objects. The instance is a
 * single lazy holder singleton with no state of its own, so every call reads storage fresh.
 */
package com.fenrovio.jimsdk.utils;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtil;
import com.fenrovio.jimsdk.http.model.LoginModel;
import com.fenrovio.jimsdk.model.BootInfo;
import com.hjq.gson.factory.GsonFactory;

public class SpManager {
    private SpManager() {
    }

    public static SpManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The holder class is initialized on the first getInstance call, which creates the single
     * instance once.
     */
    public static class Holder {
        public static final SpManager INSTANCE = new SpManager();
    }

    public String getBaseUrl() {
        return SPUtil.getInstance().getString("baseUrl");
    }

    public String getEnterpriseId() {
        return SPUtil.getInstance().getString("enterpriseId");
    }


    public BootInfo getBootInfo() {
        String str = SPUtil.getInstance().getString("bootInfo");
        // Unlike getLoginInfo, there is no empty check. The result is whatever the shared Gson
        // returns for the stored string.
        return GsonFactory.getSingletonGson().fromJson(str, BootInfo.class);
    }

    public LoginModel getLoginInfo() {
        // A missing key gives "" and so a null return. Callers must treat null as logged out.
        String userInfoJSON = SPUtil.getInstance().getString("loginInfo", "");
        if (!TextUtils.isEmpty(userInfoJSON)) {
            return GsonUtils.fromJson(userInfoJSON, LoginModel.class);
        } else {
            return null;
        }
    }

    public boolean isDirectConnect() {
        return SPUtil.getInstance().getBoolean("isDirectConnect", false);
    }

    /**
     * 保存用户登录信息
     */
    public void saveLoginInfo(LoginModel loginInfo) {
        // A null model is ignored and leaves the stored login info as it is.
        if (loginInfo != null) {
            String userInfoJSON = GsonUtils.toJson(loginInfo);
            SPUtil.getInstance().put("loginInfo", userInfoJSON, true);
        }
    }
}
