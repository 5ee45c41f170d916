/*
 * Singleton that returns the boot configuration string saved in SPUtil under "bootInfo", or an
 * empty string when none is stored.
 */
package com.owen.im.utils;

import com.blankj.utilcode.util.SPUtil;

/**
 * 读取应用保存的启动配置（JSON，SPUtil 的 "bootInfo"）
 */
public class BootInfoSpUtil {

    /**
     * 应用的存储密钥，启动时由应用设置
     */
    public static String ek = "";

    private static final BootInfoSpUtil instance = new BootInfoSpUtil();

    public static BootInfoSpUtil getInstance() {
        return instance;
    }

    public String getBootInfo() {
        return SPUtil.getInstance().getString("bootInfo", "");
    }
}
