/*
 * Constants for the two recognised module codes, with a Chinese-name lookup and a validity check;
 * any other string, null included, maps to "未知模块" and is invalid.
 */
package com.drasano.code;

/**
 * 大模块代码定义
 *
 * 错误码的前两位：01 初始化（企业号连接），08 媒体（上传与预览）
 */
public final class ErrorModules {

    public static final String INITIALIZATION = "01";

    public static final String MEDIA = "08";

    private ErrorModules() {
    }

    public static String getModuleDescription(String module) {
        if (INITIALIZATION.equals(module)) return "初始化";
        if (MEDIA.equals(module)) return "媒体";
        return "未知模块";
    }

    public static boolean isValidModule(String module) {
        return INITIALIZATION.equals(module) || MEDIA.equals(module);
    }
}
