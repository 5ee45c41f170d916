package com.fenrovio.base.utils;

import android.os.Build;

import java.util.UUID;

/**
 * Device facts sent in request headers, and random ids.
 */
public class DeviceUtils {

    public static String generateUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
