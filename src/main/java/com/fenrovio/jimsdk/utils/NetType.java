package com.fenrovio.jimsdk.utils;

/**
 * Description: 网络连接类型
 */
public enum NetType {
    /**
     * AUTO is declared before the concrete types, so its ordinal is 0.
     */
    AUTO,
    /**
     * WIFI
     */
    WIFI,
    /**
     * 2G
     */
    TYPE2G,
    /**
     * 3G
     */
    TYPE3G,
    /**
     * 4G
     */
    TYPE4G,
    /**
     * 5G
     */
    TYPE5G,
    /**
     * 无网络
     */
    NONE
}
