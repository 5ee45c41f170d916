package com.fenrovio.base.oss.minio.model;

public class Config {
    public static long maxFileSize = 100 * 1024 * 1024; // Max file size in byte
    public static long partSize =  90 * 1024 * 1024; // Part size in byte
    public static int timeoutSeconds = 240;
    public static String basePath = "";
}
