package com.fenrovio.jimsdk.jetim.utils;

public class TimeCutUtils {
}
