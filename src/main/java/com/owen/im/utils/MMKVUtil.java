/*
 * Three accessors for the default MMKV instance; getMMKV and getMmkv only delegate to getDefault.
 */
package com.owen.im.utils;

import com.tencent.mmkv.MMKV;

/**
 * SDK 默认的 MMKV 实例
 */
public class MMKVUtil {

    public static MMKV getDefault() {
        return MMKV.defaultMMKV();
    }

    public static MMKV getMMKV() {
        return getDefault();
    }

    public static MMKV getMmkv() {
        return getDefault();
    }
}
