/*
 * Holds one default Gson instance for callers to share; Gson instances are thread-safe.
 */
package com.fenrovio.base.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * One shared Gson.
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
