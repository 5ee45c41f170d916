package com.fenrovio.jimsdk.utils;

/**
 * 所有的工具
 */

public interface Tool {
}
