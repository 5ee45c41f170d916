package com.fenrovio.jimsdk.utils;

public class NetworkUtils {
}
