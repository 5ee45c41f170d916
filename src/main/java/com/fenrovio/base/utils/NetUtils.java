package com.fenrovio.base.utils;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * URL checks for typed links and server hosts.
 */
public class NetUtils {

    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            URL parsed = new URL(url);
            return !TextUtils.isEmpty(parsed.getHost());
        } catch (MalformedURLException e) {
            return false;
        }
    }

    /**
     * Prefixes "http://" when the link names no scheme.
     */
    public static String addHttpPrefix(String url) {
        if (TextUtils.isEmpty(url) || url.matches("^[A-Za-z][A-Za-z0-9+.-]*://.*")) {
            return url;
        }
        return "http://" + url;
    }
}
