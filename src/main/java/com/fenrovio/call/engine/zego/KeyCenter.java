/*
 * Keeps the app ID and app sign in one eagerly created instance. ZegoEngineImpl.init reads both
 * when it creates the engine, so set them before init or it gets the defaults.
 */
package com.fenrovio.call.engine.zego;

/**
 * <p>Zego KeyCenter</p>
 */
public final class KeyCenter {

    private static KeyCenter instance = new KeyCenter();

    private long appID = 0;
    private String appSign = "";

    private KeyCenter() {}

    public static KeyCenter getInstance() {
        return instance;
    }

    public long getAppID() {
        return appID;
    }

    public String getAppSign() {
        return appSign;
    }

    public void setAppID(long appID) {
        this.appID = appID;
    }

    public void setAppSign(String appSign) {
        this.appSign = appSign;
    }

}
