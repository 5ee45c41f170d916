/*
 * Builds the protobuf auth and ping messages sent over the connection. Each message gets a fresh
 * id from IDGenerator and fields read from IMCore, and a null IMCore yields empty strings rather
 * than an exception.
 */
package com.owen.im.internal.tool;

import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.owen.im.internal.connect.IMCore;
import com.owen.im.proto.message.IMAuthMessage;
import com.owen.im.proto.message.IMPingMessage;

/**
 * 授权、PING等消息生成工厂
 */
public class MessageFactory {

    /**
     * 生成授权消息
     *
     * @return 消息
     */
    public static IMAuthMessage buildAuthMessage(IMCore imCore) {
        // Returns null instead of a message when imCore is null or has no token, so callers must
        // handle a null result.
        if (TextUtils.isEmpty(imCore == null ? "" :imCore.getToken())){
            return null;
        }
        String deviceId = imCore == null ? "" : imCore.getDeviceId();

        // The version field joins the version name and code with a space; for example, name 2.1
        // and code 21 give "2.1 21".
        return IMAuthMessage.newBuilder()
                .setMsgId(IDGenerator.generateId())
                .setToken(imCore == null ? "" :imCore.getUserId())
                .setUserId(imCore == null ? "" :imCore.getToken())
                .setDeviceType("ANDROID")
                .setOrgName(imCore == null ? "" :imCore.getAppId())
                .setDeviceUuid(deviceId)
                .setVersionNumber(AppUtils.getAppVersionName() + " " + AppUtils.getAppVersionCode())
                .setLoginIp(imCore == null || TextUtils.isEmpty(imCore.getSign()) ? "" : imCore.getSign())
                .build();
    }

    /**
     * 生成Ping消息
     *
     * @return 消息
     */
    public static IMPingMessage buildPingMessage(IMCore imCore) {
        // A null token becomes an empty string, because protobuf setters reject null.
        String token = imCore == null ? "" : imCore.getToken();
        return IMPingMessage.newBuilder()
                .setMsgId(IDGenerator.generateId())
                .setUserId(token == null ? "" : token)
                .build();
    }
}
