/*
 * Defines no codes itself; it only checks that a sub-module is two characters Character.isDigit
 * accepts, and describes it by splitting those two characters.
 */
package com.drasano.code;

/**
 * 初始化模块的分模块代码：两位数字，第一位为错误类别（导航来源），第二位为 TCP 细分码
 * （见 ConnectConfigManager.resolveSubModuleCode）。
 */
public final class InitializationSubModules {

    private InitializationSubModules() {
    }

    public static String getSubModuleDescription(String subModule) {
        if (!isValidSubModule(subModule)) return "未知分模块";
        // The string is known to have length two here, so "59" becomes "类别5-细分9".
        return "类别" + subModule.charAt(0) + "-细分" + subModule.charAt(1);
    }

    public static boolean isValidSubModule(String subModule) {
        return subModule != null && subModule.length() == 2
                && Character.isDigit(subModule.charAt(0)) && Character.isDigit(subModule.charAt(1));
    }
}
