/*
 * Reads the app's current connectivity through the system ConnectivityManager, which is fetched
 * again on every call from the app context that Utils provides. isAvailable reports whether an
 * active network is connected. getNetType maps that network to a NetType and returns NONE when
 * there is no manager or no connected network.
 */
package com.owen.im.net.listener.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.blankj.utilcode.util.Utils;
import com.fenrovio.jimsdk.utils.NetType;

/**
 * 当前网络状态
 */
public class NetworkUtils {

    private static ConnectivityManager connectivityManager() {
        return (ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static boolean isAvailable() {
        ConnectivityManager manager = connectivityManager();
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static NetType getNetType() {
        ConnectivityManager manager = connectivityManager();
        if (manager == null) {
            return NetType.NONE;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetType.NONE;
        }
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        // Wi-Fi wins when either the capabilities report a Wi-Fi transport or the legacy type is
        // TYPE_WIFI; && binds tighter than ||, so null capabilities still fall through to the type
        // check.
        if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetType.WIFI;
        }
        // A connected network that is neither Wi-Fi nor mobile, such as Ethernet, maps to AUTO.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetType.AUTO;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return NetType.TYPE2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetType.TYPE4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetType.TYPE5G;
            // Any mobile subtype not listed above, unknown included, is reported as 3G.
            default:
                return NetType.TYPE3G;
        }
    }
}
