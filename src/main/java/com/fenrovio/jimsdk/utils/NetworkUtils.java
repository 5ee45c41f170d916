package com.fenrovio.jimsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.blankj.utilcode.util.Utils;

import java.net.URI;

public class NetworkUtils {

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAirplaneModeOn(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * The path part of a request as the HTTP path signs it ("/biz/..."), for requests sent over
     * the IM link, whose path may be a full URL, carry a query or lack the leading slash.
     */
    public static String toApiPath(String path) {
        if (path == null) {
            return "";
        }
        String apiPath = path;
        if (apiPath.startsWith("http://") || apiPath.startsWith("https://")) {
            try {
                apiPath = URI.create(apiPath).getPath();
            } catch (IllegalArgumentException e) {
                int slash = apiPath.indexOf('/', apiPath.indexOf("://") + 3);
                apiPath = slash >= 0 ? apiPath.substring(slash) : "";
            }
        }
        int query = apiPath.indexOf('?');
        if (query >= 0) {
            apiPath = apiPath.substring(0, query);
        }
        return apiPath.startsWith("/") ? apiPath : "/" + apiPath;
    }
}
